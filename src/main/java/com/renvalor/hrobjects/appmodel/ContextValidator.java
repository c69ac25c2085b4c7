/*
 * Decides whether an entity's device requirements fit a device, using the shared
 * CurrentDeviceContext and CurrentBuildContext singletons unless the caller passes its own
 * contexts. Each failed requirement becomes a localized errorItem whose parameters start with the
 * entity code, and the entity is then reported as not fitting.
 */
package com.renvalor.hrobjects.appmodel;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.error.errorItem;
import com.renvalor.hrinterfaces.appmodel.IBuildContext;
import com.renvalor.hrinterfaces.appmodel.IContextDependentEntity;
import com.renvalor.hrinterfaces.appmodel.IDeviceContext;
import com.renvalor.hrinterfaces.appmodel.IModelEntity;
import com.renvalor.hrobjects.R;

/**
 * Checks an entity's device requirements (minimum Android level, phone or tablet) against a
 * device context (a CurrentDeviceContext, the only one there is).
 */
public class ContextValidator {

	/**
	 * One shared instance, created eagerly when the class loads; callers reach it through get().
	 */
	private static final ContextValidator instance = new ContextValidator();

	public static ContextValidator get() {
		return instance;
	}

	public boolean checkDeviceBuildContext(IContextDependentEntity entity) {
		// Passes a null resolveReason, so this form only answers yes or no and collects no
		// reasons.
		return checkDeviceBuildContext(entity, CurrentDeviceContext.get(), CurrentBuildContext.get(), null);
	}

	/**
	 * Every failed requirement adds its reason to resolveReason, when it is not null.
	 */
	public boolean checkDeviceBuildContext(IContextDependentEntity entity, IDeviceContext deviceContext, IBuildContext buildContext, errorInfo resolveReason) {
		// The cast means any device context that is not a CurrentDeviceContext throws
		// ClassCastException here.
		CurrentDeviceContext device = (CurrentDeviceContext) deviceContext;
		boolean valid = true;
		// An entity that is not an IModelEntity gets an empty code in its messages.
		String code = entity instanceof IModelEntity ? ((IModelEntity) entity).getCode() : "";

		// The three checks do not stop at the first failure, so all failed requirements are
		// reported; valid only ever goes from true to false. Example: a minimum level of 24 on a
		// level 21 device adds one reason with the code and 24.
		if (entity.getAndroidMinLevel() > device.getAndroidLevel()) {
			valid = addReason(resolveReason, R.string.context_android_level_too_low, code, entity.getAndroidMinLevel());
		}
		if (entity.isTabletOnly() && !device.isTablet()) {
			valid = addReason(resolveReason, R.string.context_tablet_required, code);
		}
		if (entity.isPhoneOnly() && device.isTablet()) {
			valid = addReason(resolveReason, R.string.context_phone_required, code);
		}
		return valid;
	}

	/**
	 * Always returns false, so each caller can assign the result straight to its valid flag.
	 */
	private static boolean addReason(errorInfo resolveReason, int messageRes, Object... params) {
		if (resolveReason != null) {
			errorItem item = new errorItem();
			item.setNativeErrorMessageIdWithParams(messageRes, params);
			resolveReason.addError(item);
		}
		return false;
	}
}
