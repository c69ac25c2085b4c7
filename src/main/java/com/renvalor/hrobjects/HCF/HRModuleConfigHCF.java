package com.renvalor.hrobjects.HCF;

import com.renvalor.hrobjects.HRModuleConfig;

/**
 * Configuration of the car fleet module (CARAPP); the module keeps no settings of its own beyond
 * the logged user and employees.
 */
public class HRModuleConfigHCF extends HRModuleConfig
{
}
