package com.renvalor.hrinterfaces.appmodel;

/**
 * An entity of the app model (app, area, choice, module, feature, license, web app), known by its
 * code and kind.
 */
public interface IModelEntity {
	String getCode();
	String getType();
	String getEntityDescription();
	void addParent(IModelEntity parent);
	boolean isEnabled();
	/**
	 * Forgets the computed status, so that it is computed again on its next query.
	 */
	void invalidateStatus();
}
