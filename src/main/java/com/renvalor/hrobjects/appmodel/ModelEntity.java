package com.renvalor.hrobjects.appmodel;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.error.errorItem;
import com.renvalor.hrinterfaces.appmodel.IBuildContext;
import com.renvalor.hrinterfaces.appmodel.IContextDependentEntity;
import com.renvalor.hrinterfaces.appmodel.IDeviceContext;
import com.renvalor.hrinterfaces.appmodel.IModelEntity;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Common part of the model entities read from the app model asset: code, description, device
 * requirements and the cached enabled status (0 not computed, 1 enabled, -1 disabled). A change of
 * status is passed up to the parents, which depend on it.
 */
public abstract class ModelEntity implements IModelEntity, IContextDependentEntity {

	protected String code;
	protected String description;
	protected int androidMinLevel;
	protected int iosMinLevel;
	protected boolean is_tablet = true;
	protected boolean is_phone = true;

	private final List<IModelEntity> parents = new ArrayList<IModelEntity>();
	private int status = 0;

	/**
	 * Reads the fields every entity shares; the code key differs per entity kind.
	 */
	protected boolean readCommon(JSONObject jsonData, String codeKey, String descriptionKey) {
		code = jsonData.optString(codeKey, "");
		description = jsonData.optString(descriptionKey, code);
		androidMinLevel = jsonData.optInt("androidminlevel", 0);
		iosMinLevel = jsonData.optInt("iosminlevel", 0);
		is_tablet = jsonData.optBoolean("is_tablet", true);
		is_phone = jsonData.optBoolean("is_phone", true);
		return code.length() > 0;
	}

	/**
	 * The entity's own rules. Each failed rule adds its reason to resolveReason when that is not
	 * null; the first failure is enough for the result.
	 */
	protected abstract boolean checkEnabled(IDeviceContext deviceContext, IBuildContext buildContext, errorInfo resolveReason);

	protected static boolean fail(errorInfo resolveReason, int messageRes, Object... params) {
		if (resolveReason != null) {
			errorItem item = new errorItem();
			item.setNativeErrorMessageIdWithParams(messageRes, params);
			resolveReason.addError(item);
		}
		return false;
	}

	@Override
	public boolean isEnabled() {
		if (status == 0) {
			status = checkEnabled(CurrentDeviceContext.get(), CurrentBuildContext.get(), null) ? 1 : -1;
		}
		return status == 1;
	}

	@Override
	public boolean isEnabledFullDiscover(errorInfo resolveReason) {
		return isEnabledFullDiscover(CurrentDeviceContext.get(), CurrentBuildContext.get(), resolveReason);
	}

	@Override
	public boolean isEnabledFullDiscover(IDeviceContext deviceContext, IBuildContext buildContext, errorInfo resolveReason) {
		status = checkEnabled(deviceContext, buildContext, resolveReason) ? 1 : -1;
		return status == 1;
	}

	@Override
	public void invalidateStatus() {
		status = 0;
		for (IModelEntity parent : parents) {
			if (parent instanceof IContextDependentEntity) {
				((IContextDependentEntity) parent).invalidateStatus();
			}
		}
	}

	@Override
	public void addParent(IModelEntity parent) {
		parents.add(parent);
	}

	@Override
	public int getStatus() {
		return status;
	}

	@Override
	public void restoreStatus(int status) {
		this.status = status;
	}

	@Override
	public String getCode() {
		return code;
	}

	@Override
	public String getType() {
		return getClass().getSimpleName();
	}

	@Override
	public int getAndroidMinLevel() {
		return androidMinLevel;
	}

	@Override
	public int getIOSMinLevel() {
		return iosMinLevel;
	}

	@Override
	public boolean isTabletOnly() {
		return is_tablet && !is_phone;
	}

	@Override
	public boolean isPhoneOnly() {
		return is_phone && !is_tablet;
	}

	@Override
	public boolean isAvailableForTablet() {
		return is_tablet;
	}

	@Override
	public boolean isAvailableForPhone() {
		return is_phone;
	}

	@Override
	public boolean equals(Object o) {
		return o != null && o.getClass() == getClass() && code.equals(((ModelEntity) o).code);
	}

	@Override
	public int hashCode() {
		return code.hashCode();
	}
}
