package com.renvalor.hrinterfaces.GTL;

/**
 * The lock of employees' teamwork data.
 */
public interface IHRLockedStatus {

    enum Action {
        Lock,
        Unlock
    }
}
