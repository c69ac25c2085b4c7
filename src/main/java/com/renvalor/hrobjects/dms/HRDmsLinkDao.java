/*
 * Stores links between a record and DMS documents, taken from a web-service JSON payload.
 * processWebServiceArray reads the "attachments" array and, for each item, sets the dms id from
 * "vf_code_id". It writes the link with doReplace, then registers a known ZDms entry with the
 * given source and the inferred datetime. DeleteItems and getIds loop while iterateOnSelf returns
 * true and ei stays OK.
 */
package com.renvalor.hrobjects.dms;

import com.renvalor.commoninterfaces.datetime.IHRDateTime;
import com.renvalor.commonobjects.datetime.HRDateTime;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbSyncableDao;
import com.renvalor.zinterfaces.dms.IZDmsLink;
import com.renvalor.zobjects.dms.ZDms;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 *
 * @deprecated Questa versione è deprecata
 *
 */
@Deprecated
public abstract class HRDmsLinkDao extends DbSyncableDao  implements IZDmsLink {
  public static final String JSON_ATTACHMENTS = "attachments";

  private IHRDateTime inferred_datetime;

  public IHRDateTime getInferredDatetime() {
    return inferred_datetime;
  }

  public void setInferredDatetime(IHRDateTime inferred_datetime) {
    this.inferred_datetime = inferred_datetime;
  }

  @Override
  public void emptyValues() {
    super.emptyValues();

    // Resets the inferred datetime to HRDateTime.zero(), the value passed to createKnownDmsEntry
    // unless a caller sets another first.
    this.inferred_datetime = HRDateTime.zero();

  }

  public void processWebServiceArray(JSONObjectExt jsonObject, String source, errorInfo ei) throws JSONException {
    JSONArray jsonArray = jsonObject.getJSONArray(JSON_ATTACHMENTS);

    // The loop checks ei too, so an error from createKnownDmsEntry ends the loop before the next
    // item.
    for (int n = 0; n < jsonArray.length() && ei.isAllOk(); n++) {
      JSONObjectExt item = JSONObjectExt.getCopy(jsonArray.getJSONObject(n));

      int dmsId = item.getInt("vf_code_id");

      setDmsId(dmsId);
      doReplace(ei);

      if (!ei.isAllOk())
        break;

      ZDms dmsLink = new ZDms();
      dmsLink.createKnownDmsEntry(dmsId, null, source, getInferredDatetime(), ei);
    }
  }

  public void DeleteItems(errorInfo ei) {
    while (iterateOnSelf(ei) && ei.isAllOk()) {
      doDelete(ei);
    }
  }

  public List<Integer> getIds(errorInfo ei, boolean onlyNews) {
    List<Integer> retval = new ArrayList<>();

    while (iterateOnSelf(ei) && ei.isAllOk()) {
      // With onlyNews, only negative ids are kept: ids 5, -2 and -7 give [-2, -7], and without it
      // all three are kept.
      if (!onlyNews || getDmsId() < 0) {
        retval.add(getDmsId());
      }
    }

    // On error it returns null instead of a partial list.
    if (!ei.isAllOk())
      retval = null;

    return retval;
  }

  public abstract void setDmsId(int dmsId);
}
