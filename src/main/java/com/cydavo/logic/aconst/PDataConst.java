/*
 * GoopSAM_Adjust reads and writes the Adjust_isNon_organic key through PreferencesTool, so the
 * non-organic flag outlives a restart.
 */
package com.cydavo.logic.aconst;

/**
 * @desc 本地存储使用的键名常量
 */
public class PDataConst {

    public static final String InternalEvent_Count = "InternalEvent_Count";

    public static final String Adjust_isNon_organic = "Adjust_isNon_organic";
    public static final String AF_isNon_organic = "AF_isNon_organic";

    public static final String IsNot_NewUser = "IsNot_NewUser";
}
