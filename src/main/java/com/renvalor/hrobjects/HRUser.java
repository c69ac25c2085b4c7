/*
 * Maps rows of table users, keyed by user_id, to this object. Each row holds the login name and
 * password, comma-joined lists of module, licence and feature codes, and the DMS id of the user's
 * picture. Inserts bind all eight columns from position 1, updates bind the seven non-key columns
 * and then user_id for the where clause, and key queries set user_id as parameter 0. The code
 * lists are written by setModules, setLicenses and setFeatures and tested by the matching has
 * methods; fillByUsername and getUserIdByName look users up by name instead of id.
 */
package com.renvalor.hrobjects;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbSelect;
import com.renvalor.dblib.DbSelector;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncableDao;
import com.renvalor.hrinterfaces.IHRUser;
import com.renvalor.hrinterfaces.IHRUserIdent;
import com.renvalor.zinterfaces.dms.IZDms;
import com.renvalor.zobjects.dms.ZDms;
import java.util.Arrays;
import java.util.List;

/**
 * A user of the HR server (table users): name and password of its last login, and the modules,
 * licences and features that the server enabled for it.
 */
public class HRUser extends DbSyncableDao implements IHRUser
{
    protected int user_id;
    protected String user_name;
    protected String password;
    protected String modules;
    protected String licenses;
    protected String features;
    protected int img_dms_id;

    @Override
    protected DbDao factoryNew()
    {
        return new HRUser();
    }

    public static int getFieldCountSTATIC()
    {
        // Counts the eight columns of getColumnsStringSTATIC, sync_stamp included.
        return 8;
    }

    public static String getTableNameSTATIC()
    {
        return "users";
    }

    public static String getColumnsStringSTATIC(String alias)
    {
        String prefix = alias != null ? alias + "." : "";
        // An alias prefixes each column for joins, e.g. "u" gives "u.user_id, u.user_name, ...".
        return prefix + "user_id" + ", " + prefix + "user_name" + ", " + prefix + "password" + ", " + prefix + "modules" + ", " + prefix + "licenses" + ", " + prefix + "features" + ", " + prefix + "img_dms_id" + ", " + prefix + "sync_stamp";
    }

    public static String getSelectStringSTATIC()
    {
        return "select " + getColumnsStringSTATIC(null) + " from users ";
    }

    @Override
    public String getTableName()
    {
        return getTableNameSTATIC();
    }

    @Override
    public String getSelectString()
    {
        return getSelectStringSTATIC();
    }

    @Override
    protected boolean bindAllColumns(DbStatement stmt, errorInfo err)
    {
        // Position order follows the insert and replace strings, with user_id at 1 and sync_stamp
        // at 8.
        stmt.bind(this.user_id, 1, err);
        stmt.bind(this.user_name, 2, err);
        stmt.bind(this.password, 3, err);
        stmt.bind(this.modules, 4, err);
        stmt.bind(this.licenses, 5, err);
        stmt.bind(this.features, 6, err);
        stmt.bind(this.img_dms_id, 7, err);
        stmt.bind(this.sync_stamp, 8, err);
        return true;
    }

    @Override
    protected boolean bindStatementByPrimaryKey(DbStatement stmt, errorInfo err)
    {
        stmt.bind(this.user_id, 1, err);
        return true;
    }

    @Override
    protected boolean bindForFullUpdate(DbStatement stmt, errorInfo err)
    {
        stmt.bind(this.user_name, 1, err);
        stmt.bind(this.password, 2, err);
        stmt.bind(this.modules, 3, err);
        stmt.bind(this.licenses, 4, err);
        stmt.bind(this.features, 5, err);
        stmt.bind(this.img_dms_id, 6, err);
        stmt.bind(this.sync_stamp, 7, err);
        // user_id comes last because it fills the where clause after the seven set columns.
        stmt.bind(this.user_id, 8, err);
        return true;
    }

    @Override
    protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo err)
    {
        query.setParameter(this.user_id, 0);
        return true;
    }

    @Override
    protected boolean bindFullIterator(DbBaseQuery query, errorInfo err)
    {
        // The full iterator reads the whole table, so it has no parameter.
        return true;
    }

    /**
     * startPos offsets let the eight columns be read from a wider joined row. Text values, the
     * code lists included, are trimmed as they are read.
     */
    public void getDbValues(DbBaseQuery query, int startPos)
    {
        this.user_id = query.getValue(startPos + 0, this.user_id);
        this.user_name = query.getValue(startPos + 1, this.user_name).trim();
        this.password = query.getValue(startPos + 2, this.password).trim();
        this.modules = query.getValue(startPos + 3, this.modules).trim();
        this.licenses = query.getValue(startPos + 4, this.licenses).trim();
        this.features = query.getValue(startPos + 5, this.features).trim();
        this.img_dms_id = query.getValue(startPos + 6, this.img_dms_id);
        this.sync_stamp = query.getValue(startPos + 7, this.sync_stamp);
    }

    @Override
    public void getDbValues(DbBaseQuery query)
    {
        getDbValues(query, 0);
    }

    @Override
    public void emptyValues()
    {
        // Every field goes back to empty or 0; getUserIdByName relies on user_id staying 0 when no
        // row is loaded.
        super.emptyValues();
        this.user_id = 0;
        this.user_name = "";
        this.password = "";
        this.modules = "";
        this.licenses = "";
        this.features = "";
        this.img_dms_id = 0;
    }

    @Override
    protected String getInsertString()
    {
        return "insert into users(user_id, user_name, password, modules, licenses, features, img_dms_id, sync_stamp) values(?,?,?,?,?,?,?,?)";
    }

    @Override
    protected String getReplaceString()
    {
        return "replace into users(user_id, user_name, password, modules, licenses, features, img_dms_id, sync_stamp) values(?,?,?,?,?,?,?,?)";
    }

    @Override
    protected String getUpdateString()
    {
        return "update users set user_name = ?, password = ?, modules = ?, licenses = ?, features = ?, img_dms_id = ?, sync_stamp = ? where user_id = ?";
    }

    @Override
    protected String getDeleteString()
    {
        return "delete from users where user_id = ?";
    }

    @Override
    protected String getExistenceQueryString()
    {
        return "select exists(select 1 from users where user_id = ? limit 1)";
    }

    @Override
    protected String getFullIteratorString()
    {
        return "select " + getColumnsStringSTATIC(null) + " from users";
    }

    @Override
    protected String getSelectByPrimaryKeyString()
    {
        return "select " + getColumnsStringSTATIC(null) + " from users where user_id = ?";
    }

    @Override
    public int getUserId()
    {
        return user_id;
    }

    public void setUserId(int user_id)
    {
        this.user_id = user_id;
    }

    @Override
    public String getUserName()
    {
        return user_name;
    }

    public void setUserName(String user_name)
    {
        this.user_name = user_name;
    }

    public String getPassword()
    {
        return password;
    }

    public void setPassword(String password)
    {
        this.password = password;
    }

    public IHRUserIdent getIdent()
    {
        // The user is its own ident, so this returns the same object and not a copy.
        return this;
    }

    /**
     * Codes of the modules that the server enabled for this user, as its user info reply lists them.
     */
    public void setModules(List<String> moduleCodes)
    {
        // Codes are stored joined by commas, e.g. ["HR", "TS"] gives "HR,TS". A code must not
        // contain a comma, or hasModule would split it apart.
        this.modules = StringUtilities.join(",", moduleCodes);
    }

    public boolean hasModule(String moduleCode)
    {
        // Splits the stored list and matches whole codes, so with "HR,TS" the code "TS" is found
        // but "T" is not.
        return Arrays.asList(modules.split(",")).contains(moduleCode);
    }

    /**
     * Codes of the licences that the server granted to this user, as its user info reply lists them.
     */
    public void setLicenses(List<String> licenseCodes)
    {
        // Stored comma-joined like the modules and read back by hasLicense, so a code must not
        // contain a comma.
        this.licenses = StringUtilities.join(",", licenseCodes);
    }

    public boolean hasLicense(String licenseCode)
    {
        // Whole-code match on the split list, as in hasModule.
        return Arrays.asList(licenses.split(",")).contains(licenseCode);
    }

    /**
     * Codes of the features that the server switched on for this user, as its user info reply lists them.
     */
    public void setFeatures(List<String> featureCodes)
    {
        // Stored comma-joined like the modules and read back by hasFeature, so a code must not
        // contain a comma.
        this.features = StringUtilities.join(",", featureCodes);
    }

    public boolean hasFeature(String featureCode)
    {
        // Whole-code match on the split list, as in hasModule.
        return Arrays.asList(features.split(",")).contains(featureCode);
    }

    public void setImgDmsId(int img_dms_id)
    {
        this.img_dms_id = img_dms_id;
    }

    /**
     * The user's picture, from the DMS; null when the user has none.
     */
    public IZDms getDmsImage()
    {
        // An id of 0 means there is no picture, and the DMS lookup is skipped.
        if (img_dms_id == 0)
            return null;
        ZDms dms = new ZDms();
        // Looks the picture up by its id and this user's id. The errorInfo is local and not read,
        // so a failed get also yields null.
        return dms.get(img_dms_id, user_id, false, new errorInfo()) ? dms : null;
    }

    /**
     * Loads the user with the given name; false when there is none.
     */
    public boolean fillByUsername(String userName, errorInfo err)
    {
        DbSelect select = DbSelector.get(getDbID()).createSelect();
        select.setSqlString(getSelectString() + " where user_name = ?");
        select.setParameter(userName, 0);
        // A row counts as found only when the select reports one and no error was recorded in err.
        boolean found = select.select(err) && err.isAllOk();
        if (found)
            getDbValues(select);
        // The select is closed on both paths, after any values have been read.
        select.close(err);
        return found;
    }

    /**
     * The id of the user with the given name, 0 when there is none.
     */
    public static int getUserIdByName(String userName, errorInfo err)
    {
        HRUser user = new HRUser();
        // Clears the fields first so user_id is 0 unless a row is loaded.
        user.emptyValues();
        // A failed query also gives 0, with its error left in err for the caller.
        return user.fillByUsername(userName, err) ? user.getUserId() : 0;
    }

}
