/*
 * A module configuration whose loading and invalidation steps both do nothing.
 */
package com.renvalor.hrobjects.HAU;

import com.renvalor.commonobjects.error.errorInfo;

public class HRModuleConfigHAUAuispe extends HRModuleConfigHAU
{

	@Override
	protected void loadConfig(errorInfo error)
	{
		
	}

	@Override
	public void invalidate()
	{
	}

}
