package com.cydavo.logic.astate;

/**
 * State shared by the modules for the life of the process.
 */
public class AppState {
    public static boolean IsDebugMode = false;
    public static boolean IsGameMain = false;
    public static boolean IsNonOrganicUser = false;
    /**
     * Set once OnNoWithTheWind has been sent to Unity.
     */
    public static boolean IsYjOnNoWithTheWind = false;
}
