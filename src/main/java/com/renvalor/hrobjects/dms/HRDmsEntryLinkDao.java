/*
 * Link DAO for one document entry; doLoadData loads its own error record and the
 * IHRBidirectionalErrors methods report only that record, since it has no nested objects.
 */
package com.renvalor.hrobjects.dms;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.IHRBidirectionalErrors;
import com.renvalor.hrinterfaces.IHRDbBidirectionalSE;
import com.renvalor.hrobjects.HRBidirectionalQueuableDaoUID;
import com.renvalor.hrobjects.HRDbBidirectionalSE;
import com.renvalor.zinterfaces.dms.IZDmsLink;

import java.util.Collections;
import java.util.List;

public abstract class HRDmsEntryLinkDao extends HRBidirectionalQueuableDaoUID implements IZDmsLink, IHRBidirectionalErrors {
  /**
   * Null until doLoadData runs; in that state getAllErrors returns null rather than an empty list,
   * and hasOwnErrors returns false.
   */
  HRDbBidirectionalSE error;

  public void doLoadData(errorInfo ei) {
    this.error = getErrorDao(ei);
  }

  @Override
  public boolean hasOwnErrors() {
    return error != null && error.hasErrors();
  }

  @Override
  public IHRDbBidirectionalSE getOwnError() {
    return error;
  }

  @Override
  public boolean hasUnderlyingErrors() {
    return false;
  }

  @Override
  public List<IHRDbBidirectionalSE> getAllErrors() {
    return error != null ? Collections.singletonList(error) : null;
  }

  public abstract void setDmsId(int dmsId);
}
