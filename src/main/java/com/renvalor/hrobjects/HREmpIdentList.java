/*
 * Collects employee idents and converts them to and from the JSON that web applications exchange.
 * That JSON is an object whose employees array holds one object per employee with its company and
 * employee ids. Order is kept both ways, and duplicates are not removed.
 */
package com.renvalor.hrobjects;

import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrinterfaces.IHREmpIdentList;
import com.renvalor.hrinterfaces.enums.HRWebApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of employees, sent to a web application as {"employees": [{"company_id", "emp_id"}]}.
 */
public class HREmpIdentList implements IHREmpIdentList
{
    private static final String JSON_company_id = "company_id";
    private static final String JSON_emp_id = "emp_id";

    private final List<IHREmpIdent> emp_idents = new ArrayList<>();

    public HREmpIdentList()
    {
    }

    public HREmpIdentList(IHREmpIdent emp_ident)
    {
        emp_idents.add(emp_ident);
    }

    /**
     * The key of the employees array in the web application's JSON.
     */
    public static String JSON_array(HRWebApplication web_application)
    {
        // The same key is returned whatever application is passed.
        return "employees";
    }

    public static HREmpIdentList buildFromWebService(JSONObject json, HRWebApplication web_application) throws JSONException
    {
        HREmpIdentList list = new HREmpIdentList();
        // Throws JSONException when the array is missing, and getString below throws when an item
        // lacks either id.
        JSONArray items = json.getJSONArray(JSON_array(web_application));
        for (int i = 0; i < items.length(); i++)
        {
            JSONObject item = items.getJSONObject(i);
            list.addEmpIdent(new HREmpIdent(item.getString(JSON_company_id), item.getString(JSON_emp_id)));
        }
        return list;
    }

    @Override
    public void addEmpIdent(IHREmpIdent emp_ident)
    {
        emp_idents.add(emp_ident);
    }

    @Override
    public List<IHREmpIdent> getEmpIdents()
    {
        // Returns the backing list itself, so changes made through it change this list.
        return emp_idents;
    }

    @Override
    public String serializeToWebService(HRWebApplication web_application) throws JSONException
    {
        JSONArray items = new JSONArray();
        for (IHREmpIdent emp_ident : emp_idents)
        {
            JSONObject item = new JSONObject();
            item.put(JSON_company_id, emp_ident.getCompanyId());
            item.put(JSON_emp_id, emp_ident.getEmpId());
            items.put(item);
        }
        JSONObject json = new JSONObject();
        json.put(JSON_array(web_application), items);
        // With one employee this gives {"employees":[{"company_id":"C","emp_id":"E"}]}, with the
        // key order inside each item left to JSONObject.
        return json.toString();
    }
}
