/*
 * Collects workflow group infos in insertion order and converts them to and from the JSON the web
 * services exchange. buildFromWebService turns each array entry into an ident plus description
 * with level 0. serializeToWebService writes back only the three ident keys, so descriptions and
 * levels do not survive a round trip. getIdents gives just the idents in the same order.
 */
package com.renvalor.hrobjects;

import com.renvalor.hrinterfaces.IHRRequest;
import com.renvalor.hrinterfaces.IHRWorkflowGroupIdent;
import com.renvalor.hrinterfaces.IHRWorkflowGroupInfo;
import com.renvalor.hrinterfaces.IHRWorkflowGroupInfoList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of workflow groups, sent to the web services as {"groups": [{"wf_module_id", "process_id", "group_id"}]}.
 */
public class HRWorkflowGroupInfoList implements IHRWorkflowGroupInfoList
{
    private static final String JSON_array = "groups";
    private static final String JSON_wf_module_id = "wf_module_id";
    private static final String JSON_process_id = "process_id";
    private static final String JSON_group_id = "group_id";
    private static final String JSON_description = "description";

    /**
     * Duplicates are kept; nothing here checks whether a group is already present.
     */
    private final List<IHRWorkflowGroupInfo> groups = new ArrayList<>();

    public HRWorkflowGroupInfoList()
    {
    }

    public HRWorkflowGroupInfoList(IHRWorkflowGroupInfo group)
    {
        groups.add(group);
    }

    public static HRWorkflowGroupInfoList buildFromWebService(JSONObject json) throws JSONException
    {
        HRWorkflowGroupInfoList list = new HRWorkflowGroupInfoList();
        // getJSONArray and getString throw JSONException when a key is missing or has the wrong
        // type, so one incomplete entry fails the whole parse; only description is optional and
        // defaults to empty.
        JSONArray items = json.getJSONArray(JSON_array);
        for (int i = 0; i < items.length(); i++)
        {
            JSONObject item = items.getJSONObject(i);
            // The module code is mapped through WorkflowModule.fromHRcode, the inverse of the
            // getHRcode used when serializing.
            IHRWorkflowGroupIdent ident = new HRWorkflowGroupIdent(IHRRequest.WorkflowModule.fromHRcode(item.getString(JSON_wf_module_id)),
                    item.getString(JSON_process_id), item.getString(JSON_group_id));
            list.add(new HRWorkflowGroupInfo(ident, 0, item.optString(JSON_description, "")));
        }
        return list;
    }

    @Override
    public void add(IHRWorkflowGroupInfo groupInfo)
    {
        groups.add(groupInfo);
    }

    @Override
    public int size()
    {
        return groups.size();
    }

    @Override
    public List<IHRWorkflowGroupIdent> getIdents()
    {
        // A new list on each call, so changing it does not touch this object's groups.
        List<IHRWorkflowGroupIdent> idents = new ArrayList<>();
        for (IHRWorkflowGroupInfo group : groups)
            idents.add(group.getIdent());
        return idents;
    }

    @Override
    public String serializeToWebService() throws JSONException
    {
        JSONArray items = new JSONArray();
        for (IHRWorkflowGroupInfo group : groups)
        {
            JSONObject item = new JSONObject();
            item.put(JSON_wf_module_id, group.getIdent().getWorkflowModuleId().getHRcode());
            item.put(JSON_process_id, group.getIdent().getProcessId());
            item.put(JSON_group_id, group.getIdent().getGroupId());
            items.put(item);
        }
        JSONObject json = new JSONObject();
        json.put(JSON_array, items);
        return json.toString();
    }
}
