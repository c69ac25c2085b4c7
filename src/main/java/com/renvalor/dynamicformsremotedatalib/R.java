package com.renvalor.dynamicformsremotedatalib;

public final class R {
    private R() {}
}
