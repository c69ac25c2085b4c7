package com.renvalor.commonobjects.memoryinstancestate;

import java.util.HashMap;

/**
 * Objects kept by name in the memory of the process while a screen is recreated; callers cast
 * what they get back.
 */
public class MemoryBundle extends HashMap<String, Object> {
}
