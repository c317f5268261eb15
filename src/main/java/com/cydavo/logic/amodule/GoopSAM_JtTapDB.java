package com.cydavo.logic.amodule;

/**
 * TapDB statistics: GoopSAM_Game keeps one and calls nothing on it.
 */
public class GoopSAM_JtTapDB {
}
