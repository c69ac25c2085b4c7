/*
 * Adds no members to HRModuleConfig; HRModuleConfigHAUAuinci extends it.
 */
package com.renvalor.hrobjects.HAU;

import com.renvalor.hrobjects.HRModuleConfig;

public abstract class HRModuleConfigHAU extends HRModuleConfig 
{
}
