/*
 * Holds the target of an operation as either a list of employee identifiers or a list of workflow
 * groups, with Mode telling which list is in use and Default meaning neither. Constructors given
 * null stay in Default mode, while the two factories always switch mode and fill the initially
 * empty list. One web-service JSON text form serves serialization, parsing, both JSON interfaces
 * and the hash bytes. As a result, two targets with equal serialized text also hash the same.
 */
package com.renvalor.hrobjects.HRW;

import com.renvalor.commoninterfaces.cache.IHashable;
import com.renvalor.commoninterfaces.json.JSONDeserializable;
import com.renvalor.commoninterfaces.json.JSONSerializable;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrinterfaces.IHREmpIdentList;
import com.renvalor.hrinterfaces.IHRWorkflowGroupIdent;
import com.renvalor.hrinterfaces.IHRWorkflowGroupInfo;
import com.renvalor.hrinterfaces.IHRWorkflowGroupInfoList;
import com.renvalor.hrinterfaces.enums.HRWebApplication;
import com.renvalor.hrobjects.HREmpIdentList;
import com.renvalor.hrobjects.HRWorkflowGroupInfo;
import com.renvalor.hrobjects.HRWorkflowGroupInfoList;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class HRTargetsHRW implements IHashable, JSONSerializable, JSONDeserializable {
    /**
     * Both lists start out empty, and only the one that matches mode is serialized or printed.
     */
    private Mode mode = Mode.Default;
    private IHREmpIdentList emp_list = new HREmpIdentList();
    private IHRWorkflowGroupInfoList grp_list = new HRWorkflowGroupInfoList();

    public HRTargetsHRW() {
    }

    /**
     * A null argument keeps Default mode and the empty lists; otherwise the given list is stored
     * as the same reference, not copied.
     */
    public HRTargetsHRW(IHREmpIdentList employees) {
        this();
        if (employees != null) {
            mode = Mode.Employees;
            emp_list = employees;
        }
    }

    public HRTargetsHRW(IHREmpIdent person) {
        this();
        if (person != null) {
            mode = Mode.Employees;
            emp_list = new HREmpIdentList(person);
        }
    }

    public HRTargetsHRW(IHRWorkflowGroupInfoList groups) {
        this();
        if (groups != null) {
            mode = Mode.Groups;
            grp_list = groups;
        }
    }

    public HRTargetsHRW(IHRWorkflowGroupInfo group) {
        this();
        if (group != null) {
            mode = Mode.Groups;
            grp_list = new HRWorkflowGroupInfoList(group);
        }
    }

    /**
     * Mode is set before the loop, so an empty input list gives an Employees target with no
     * entries.
     */
    public static HRTargetsHRW factoryByEmployees(List<IHREmpIdent> employees) {
        HRTargetsHRW t = new HRTargetsHRW();
        t.mode = Mode.Employees;
        for (IHREmpIdent p : employees) {
            t.emp_list.addEmpIdent(p);
        }
        return t;
    }

    public static HRTargetsHRW factoryByGroups(List<IHRWorkflowGroupIdent> groups) {
        HRTargetsHRW t = new HRTargetsHRW();
        t.mode = Mode.Groups;
        for (IHRWorkflowGroupIdent grp : groups) {
            // Each group ident is wrapped in a group info with the constant values 0 and an empty
            // string for its extra fields.
            t.grp_list.add(new HRWorkflowGroupInfo(grp, 0, ""));
        }
        return t;
    }

    public Mode getMode() {
        return mode;
    }

    public IHREmpIdentList getEmpIdentList() {
        return emp_list;
    }

    public IHRWorkflowGroupInfoList getWorkflowGroupIdentList() {
        return grp_list;
    }

    /**
     * Default mode gives an empty string; unlike the employee list, the group list serializer
     * takes no application argument.
     */
    public String serializeToWebService(HRWebApplication web_application) throws JSONException {
        switch (mode) {
            case Employees:
                return emp_list.serializeToWebService(web_application);

            case Groups:
                return grp_list.serializeToWebService();
        }

        return "";
    }

    /**
     * Empty input gives a Default target. Otherwise the employee array key for the given
     * application is checked before the groups key, and null is returned when neither key is
     * present.
     */
    public static HRTargetsHRW buildFromWebService(String rcvd_data, HRWebApplication web_application) throws JSONException {
        if (StringUtilities.isEmpty(rcvd_data))
            return new HRTargetsHRW();

        JSONObjectExt jobj = new JSONObjectExt(rcvd_data);

        if (jobj.has(HREmpIdentList.JSON_array(web_application))) {
            IHREmpIdentList emp_list = HREmpIdentList.buildFromWebService(jobj, web_application);
            return new HRTargetsHRW(emp_list);
        } else if (jobj.has("groups")) {
            IHRWorkflowGroupInfoList grp_list = HRWorkflowGroupInfoList.buildFromWebService(jobj);
            return new HRTargetsHRW(grp_list);
        }

        return null;
    }

    @Override
    public byte[] getHashableBytes() {
        byte[] bytes = null;
        try {
            // The hash bytes come from the HRW serialization, encoded with the platform default
            // charset; a JSON failure is printed and yields an empty array, and so does Default
            // mode, which serializes to an empty string.
            bytes = serializeToWebService(HRWebApplication.HRW).getBytes();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bytes == null ? new byte[0] : bytes;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // The mode name comes first, then one line per employee or group; Default prints only the
        // name, and a trailing newline is always appended.
        sb.append(mode.toString());
        switch (mode) {
            case Employees:
                for (IHREmpIdent p : emp_list.getEmpIdents()) {
                    sb.append("\n").append(p.toString());
                }
                break;

            case Groups:
                for (IHRWorkflowGroupIdent g : grp_list.getIdents()) {
                    sb.append("\n").append(g.toString());
                }
                break;
        }

        sb.append("\n");
        return sb.toString();
    }

    public HRTargetsHRWiterator iterator() {
        return new HRTargetsHRWiterator(this);
    }

    /**
     * Copies references, so both objects then share the same lists, and a later change to either
     * list shows in both.
     */
    public void cloneValues(HRTargetsHRW other) {
        mode = other.mode;
        emp_list = other.emp_list;
        grp_list = other.grp_list;
    }

    @Override
    public boolean fromJSON(JSONObject jobj) throws JSONException {
        // Round-trips through the text form; a null result (neither key present) falls back to a
        // Default target. The method returns false in every case.
        HRTargetsHRW t = HRTargetsHRW.buildFromWebService(jobj.toString(), HRWebApplication.HRW);
        if (t == null)
            t = new HRTargetsHRW();

        cloneValues(t);
        return false;
    }

    @Override
    public JSONObject toJSON() throws JSONException {
        String strdata = serializeToWebService(HRWebApplication.HRW);
        // An empty serialization, as in Default mode, yields an empty JSON object instead of an
        // attempt to parse empty text.
        return !StringUtilities.isEmpty(strdata) ? new JSONObject(strdata) : new JSONObject();
    }

    /**
     * Returns true whatever the mode, including Default with empty lists.
     */
    public boolean hasPayload() {
        return true;
    }

    public enum Mode {
        Default,
        Employees,
        Groups;
    }
}
