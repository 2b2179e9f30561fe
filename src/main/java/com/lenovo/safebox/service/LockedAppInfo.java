/*
 * Pairs a process id with a package name, both set in the constructor and read through getters.
 */
package com.lenovo.safebox.service;

public class LockedAppInfo {
    int mPid;
    String mPkgName;

    LockedAppInfo(int pid, String pkgName) {
        this.mPid = pid;
        this.mPkgName = pkgName;
    }

    int getPid() {
        return this.mPid;
    }

    String getPkgName() {
        return this.mPkgName;
    }
}
