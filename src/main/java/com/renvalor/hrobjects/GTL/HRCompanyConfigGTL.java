/*
 * Maps one row of production-stamp and timesheet settings per company between the database, the
 * web service and typed getters. The constructor names the key column and 24 value columns.
 * values() follows that same order when writing, and getDbValues follows it when reading: the key
 * at index 0, the settings at 1 to 24 and sync_stamp at 25. A column added or moved has to be
 * changed in all three, and in emptyValues and fromWebServiceValues too. The three attendance-mode
 * codes and the entity view format are kept as ints and become enum constants only in their
 * getters, where out-of-range codes fall back to a fixed default.
 */
package com.renvalor.hrobjects.GTL;

import com.renvalor.commoninterfaces.datetime.IHRInterval;
import com.renvalor.commonobjects.datetime.HRInterval;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.hrinterfaces.GTL.IHRCompanyConfigGTL;
import com.renvalor.hrinterfaces.GTL.IHRTimesheet;
import com.renvalor.hrobjects.HRTableRow;
import org.json.JSONException;

/**
 * The production-stamp and timesheet settings of a company (table company_config_gtl).
 */
public class HRCompanyConfigGTL extends HRTableRow
{
    /**
     * Sole key column, so the row is found by company alone; emptyValues sets it to the empty
     * string and fromWebServiceValues never touches it, so the caller supplies it.
     */
    protected String company_id;
    protected boolean allow_entities_only_by_qr_code;
    protected boolean allow_multi_qrcode;
    protected boolean allow_pre_fill_entities_in_stamp_prod_end;
    protected boolean allow_stamp_prod_start;
    protected boolean allow_stamp_prod_end;
    protected boolean allow_stamp_prod_genericend;
    protected boolean allow_stamp_prod_qty_worked;
    protected boolean allow_stamp_prod_qty_discarded;
    protected boolean allow_stamp_tanda_enter;
    protected boolean allow_stamp_tanda_exit;
    protected boolean allow_stamp_tanda_prod_start;
    protected boolean allow_stamp_tanda_prod_end;
    protected boolean allow_stamp_tanda_prod_genericend;
    /**
     * Raw attendance-mode codes for the three production stamp kinds; they are written to the
     * database as plain ints and turned into TandAMode only by the getters through tandaMode.
     */
    protected int stamp_tanda_mode_prod_start;
    protected int stamp_tanda_mode_prod_end;
    protected int stamp_tanda_mode_prod_genericend;
    protected boolean allow_unknown_nfc;
    protected boolean check_stamp_enter_after_exit;
    protected boolean check_stamp_exit_after_enter;
    protected boolean multi_classic_enabled;
    protected boolean multi_quick_enabled;
    /**
     * Held as an interval object rather than a number; the web service sends an int that is passed
     * to HRInterval.buildFromWebService_Minutes, and emptyValues resets it to HRInterval.zero().
     */
    protected IHRInterval tolerance_duration;
    protected boolean allow_entity_reasons_forced;
    /**
     * Raw ordinal of IHRTimesheet.EntityViewFormat; its default 0 maps to the enum's first
     * constant in getEntityViewFormat.
     */
    protected int entity_view_format;

    public HRCompanyConfigGTL()
    {
        // The value column list must keep the same order as the array built by values() and the
        // positions read in getDbValues; the key column is passed on its own.
        super(getTableNameSTATIC(), "company_id", "allow_entities_only_by_qr_code, allow_multi_qrcode, allow_pre_fill_entities_in_stamp_prod_end, allow_stamp_prod_start, allow_stamp_prod_end, allow_stamp_prod_genericend, allow_stamp_prod_qty_worked, allow_stamp_prod_qty_discarded, allow_stamp_tanda_enter, allow_stamp_tanda_exit, allow_stamp_tanda_prod_start, allow_stamp_tanda_prod_end, allow_stamp_tanda_prod_genericend, stamp_tanda_mode_prod_start, stamp_tanda_mode_prod_end, stamp_tanda_mode_prod_genericend, allow_unknown_nfc, check_stamp_enter_after_exit, check_stamp_exit_after_enter, multi_classic_enabled, multi_quick_enabled, tolerance_duration, allow_entity_reasons_forced, entity_view_format");
        // Starts every new row from the same defaults as a reset, so none of this class's fields
        // is null after construction.
        emptyValues();
    }

    @Override
    protected DbDao factoryNew()
    {
        // Returns a fresh instance of this class, already emptied by its constructor.
        return new HRCompanyConfigGTL();
    }

    public static String getTableNameSTATIC()
    {
        return "company_config_gtl";
    }

    @Override
    protected Object[] key()
    {
        return new Object[] {company_id};
    }

    @Override
    protected Object[] values()
    {
        // Must follow the order of the column list given to the constructor; the key is not part
        // of this array.
        return new Object[] {allow_entities_only_by_qr_code, allow_multi_qrcode,
                allow_pre_fill_entities_in_stamp_prod_end, allow_stamp_prod_start, allow_stamp_prod_end,
                allow_stamp_prod_genericend, allow_stamp_prod_qty_worked, allow_stamp_prod_qty_discarded,
                allow_stamp_tanda_enter, allow_stamp_tanda_exit, allow_stamp_tanda_prod_start,
                allow_stamp_tanda_prod_end, allow_stamp_tanda_prod_genericend, stamp_tanda_mode_prod_start,
                stamp_tanda_mode_prod_end, stamp_tanda_mode_prod_genericend, allow_unknown_nfc,
                check_stamp_enter_after_exit, check_stamp_exit_after_enter, multi_classic_enabled,
                multi_quick_enabled, tolerance_duration, allow_entity_reasons_forced, entity_view_format};
    }

    @Override
    protected void getDbValues(DbBaseQuery query)
    {
        // Position 0 is the key, positions 1 to 24 follow the constructor's column order, and
        // position 25 is sync_stamp, a field inherited from the base row class.
        company_id = query.getValue(0, company_id);
        allow_entities_only_by_qr_code = query.getValue(1, allow_entities_only_by_qr_code);
        allow_multi_qrcode = query.getValue(2, allow_multi_qrcode);
        allow_pre_fill_entities_in_stamp_prod_end = query.getValue(3, allow_pre_fill_entities_in_stamp_prod_end);
        allow_stamp_prod_start = query.getValue(4, allow_stamp_prod_start);
        allow_stamp_prod_end = query.getValue(5, allow_stamp_prod_end);
        allow_stamp_prod_genericend = query.getValue(6, allow_stamp_prod_genericend);
        allow_stamp_prod_qty_worked = query.getValue(7, allow_stamp_prod_qty_worked);
        allow_stamp_prod_qty_discarded = query.getValue(8, allow_stamp_prod_qty_discarded);
        allow_stamp_tanda_enter = query.getValue(9, allow_stamp_tanda_enter);
        allow_stamp_tanda_exit = query.getValue(10, allow_stamp_tanda_exit);
        allow_stamp_tanda_prod_start = query.getValue(11, allow_stamp_tanda_prod_start);
        allow_stamp_tanda_prod_end = query.getValue(12, allow_stamp_tanda_prod_end);
        allow_stamp_tanda_prod_genericend = query.getValue(13, allow_stamp_tanda_prod_genericend);
        stamp_tanda_mode_prod_start = query.getValue(14, stamp_tanda_mode_prod_start);
        stamp_tanda_mode_prod_end = query.getValue(15, stamp_tanda_mode_prod_end);
        stamp_tanda_mode_prod_genericend = query.getValue(16, stamp_tanda_mode_prod_genericend);
        allow_unknown_nfc = query.getValue(17, allow_unknown_nfc);
        check_stamp_enter_after_exit = query.getValue(18, check_stamp_enter_after_exit);
        check_stamp_exit_after_enter = query.getValue(19, check_stamp_exit_after_enter);
        multi_classic_enabled = query.getValue(20, multi_classic_enabled);
        multi_quick_enabled = query.getValue(21, multi_quick_enabled);
        // Unlike every other column, this read passes a new zero interval as the second argument
        // instead of the current field value.
        tolerance_duration = query.getValue(22, HRInterval.zero());
        allow_entity_reasons_forced = query.getValue(23, allow_entity_reasons_forced);
        entity_view_format = query.getValue(24, entity_view_format);
        sync_stamp = query.getValue(25, sync_stamp);
    }

    public String getCompanyId()
    {
        return company_id;
    }

    /**
     * Apart from a database read, this is the only way in this class to set the key.
     */
    public void setCompanyId(String value)
    {
        this.company_id = value;
    }

    public boolean getAllowEntitiesOnlyByQrCode()
    {
        return allow_entities_only_by_qr_code;
    }

    public boolean getAllowMultiQrcode()
    {
        return allow_multi_qrcode;
    }

    public boolean getAllowPreFillEntitiesInStampProdEnd()
    {
        return allow_pre_fill_entities_in_stamp_prod_end;
    }

    public boolean getAllowStampProdStart()
    {
        return allow_stamp_prod_start;
    }

    public boolean getAllowStampProdEnd()
    {
        return allow_stamp_prod_end;
    }

    public boolean getAllowStampProdGenericend()
    {
        return allow_stamp_prod_genericend;
    }

    public boolean getAllowStampProdQtyWorked()
    {
        return allow_stamp_prod_qty_worked;
    }

    public boolean getAllowStampProdQtyDiscarded()
    {
        return allow_stamp_prod_qty_discarded;
    }

    public boolean getAllowStampTandaEnter()
    {
        return allow_stamp_tanda_enter;
    }

    public boolean getAllowStampTandaExit()
    {
        return allow_stamp_tanda_exit;
    }

    public boolean getAllowStampTandaProdStart()
    {
        return allow_stamp_tanda_prod_start;
    }

    public boolean getAllowStampTandaProdEnd()
    {
        return allow_stamp_tanda_prod_end;
    }

    public boolean getAllowStampTandaProdGenericend()
    {
        return allow_stamp_tanda_prod_genericend;
    }

    /**
     * The three mode getters share tandaMode, so a stored code outside the enum's range, for
     * example -1, reads as DefaultDisabled.
     */
    public IHRCompanyConfigGTL.TandAMode getStampTandaModeProdStart()
    {
        return tandaMode(stamp_tanda_mode_prod_start);
    }

    public IHRCompanyConfigGTL.TandAMode getStampTandaModeProdEnd()
    {
        return tandaMode(stamp_tanda_mode_prod_end);
    }

    public IHRCompanyConfigGTL.TandAMode getStampTandaModeProdGenericend()
    {
        return tandaMode(stamp_tanda_mode_prod_genericend);
    }

    public boolean getAllowUnknownNfc()
    {
        return allow_unknown_nfc;
    }

    public boolean getCheckStampEnterAfterExit()
    {
        return check_stamp_enter_after_exit;
    }

    public boolean getCheckStampExitAfterEnter()
    {
        return check_stamp_exit_after_enter;
    }

    public boolean getMultiClassicEnabled()
    {
        return multi_classic_enabled;
    }

    public boolean getMultiQuickEnabled()
    {
        return multi_quick_enabled;
    }

    public IHRInterval getToleranceDuration()
    {
        return tolerance_duration;
    }

    public boolean getAllowEntityReasonsForced()
    {
        return allow_entity_reasons_forced;
    }

    public IHRTimesheet.EntityViewFormat getEntityViewFormat()
    {
        // Picks the constant at the stored ordinal, so the enum's declaration order is the storage
        // format: 0 gives the first constant, while a negative or too-large value such as -1 gives
        // Description instead of throwing.
        IHRTimesheet.EntityViewFormat[] formats = IHRTimesheet.EntityViewFormat.values();
        return entity_view_format >= 0 && entity_view_format < formats.length ? formats[entity_view_format] : IHRTimesheet.EntityViewFormat.Description;
    }

    /**
     * The attendance mode of a production stamp kind from its code (0 default disabled, 1 default
     * enabled, 2 forced); an unknown code counts as default disabled.
     */
    private static IHRCompanyConfigGTL.TandAMode tandaMode(int code)
    {
        // Same ordinal lookup as getEntityViewFormat: TandAMode's declaration order fixes what
        // each code means, and the bounds check keeps an unexpected code from raising
        // ArrayIndexOutOfBoundsException.
        IHRCompanyConfigGTL.TandAMode[] modes = IHRCompanyConfigGTL.TandAMode.values();
        return code >= 0 && code < modes.length ? modes[code] : IHRCompanyConfigGTL.TandAMode.DefaultDisabled;
    }

    /**
     * Reads the non-key columns from a row of the web service, keyed by column name.
     */
    public void fromWebServiceValues(JSONObjectExt json) throws JSONException
    {
        // Missing keys fall back to false or 0, the same defaults emptyValues uses; company_id and
        // sync_stamp are left as they were, so the caller sets the key separately.
        allow_entities_only_by_qr_code = json.optBoolean("allow_entities_only_by_qr_code", false);
        allow_multi_qrcode = json.optBoolean("allow_multi_qrcode", false);
        allow_pre_fill_entities_in_stamp_prod_end = json.optBoolean("allow_pre_fill_entities_in_stamp_prod_end", false);
        allow_stamp_prod_start = json.optBoolean("allow_stamp_prod_start", false);
        allow_stamp_prod_end = json.optBoolean("allow_stamp_prod_end", false);
        allow_stamp_prod_genericend = json.optBoolean("allow_stamp_prod_genericend", false);
        allow_stamp_prod_qty_worked = json.optBoolean("allow_stamp_prod_qty_worked", false);
        allow_stamp_prod_qty_discarded = json.optBoolean("allow_stamp_prod_qty_discarded", false);
        allow_stamp_tanda_enter = json.optBoolean("allow_stamp_tanda_enter", false);
        allow_stamp_tanda_exit = json.optBoolean("allow_stamp_tanda_exit", false);
        allow_stamp_tanda_prod_start = json.optBoolean("allow_stamp_tanda_prod_start", false);
        allow_stamp_tanda_prod_end = json.optBoolean("allow_stamp_tanda_prod_end", false);
        allow_stamp_tanda_prod_genericend = json.optBoolean("allow_stamp_tanda_prod_genericend", false);
        stamp_tanda_mode_prod_start = json.optInt("stamp_tanda_mode_prod_start", 0);
        stamp_tanda_mode_prod_end = json.optInt("stamp_tanda_mode_prod_end", 0);
        stamp_tanda_mode_prod_genericend = json.optInt("stamp_tanda_mode_prod_genericend", 0);
        allow_unknown_nfc = json.optBoolean("allow_unknown_nfc", false);
        check_stamp_enter_after_exit = json.optBoolean("check_stamp_enter_after_exit", false);
        check_stamp_exit_after_enter = json.optBoolean("check_stamp_exit_after_enter", false);
        multi_classic_enabled = json.optBoolean("multi_classic_enabled", false);
        multi_quick_enabled = json.optBoolean("multi_quick_enabled", false);
        // A missing tolerance_duration key passes 0 to the interval builder.
        tolerance_duration = HRInterval.buildFromWebService_Minutes(json.optInt("tolerance_duration", 0));
        allow_entity_reasons_forced = json.optBoolean("allow_entity_reasons_forced", false);
        entity_view_format = json.optInt("entity_view_format", 0);
    }

    @Override
    public void emptyValues()
    {
        // Resets the base row's fields first, then every column of this table; the constructor
        // relies on this to initialise each field.
        super.emptyValues();
        company_id = "";
        allow_entities_only_by_qr_code = false;
        allow_multi_qrcode = false;
        allow_pre_fill_entities_in_stamp_prod_end = false;
        allow_stamp_prod_start = false;
        allow_stamp_prod_end = false;
        allow_stamp_prod_genericend = false;
        allow_stamp_prod_qty_worked = false;
        allow_stamp_prod_qty_discarded = false;
        allow_stamp_tanda_enter = false;
        allow_stamp_tanda_exit = false;
        allow_stamp_tanda_prod_start = false;
        allow_stamp_tanda_prod_end = false;
        allow_stamp_tanda_prod_genericend = false;
        stamp_tanda_mode_prod_start = 0;
        stamp_tanda_mode_prod_end = 0;
        stamp_tanda_mode_prod_genericend = 0;
        allow_unknown_nfc = false;
        check_stamp_enter_after_exit = false;
        check_stamp_exit_after_enter = false;
        multi_classic_enabled = false;
        multi_quick_enabled = false;
        // Reset to a zero interval rather than null, so getToleranceDuration returns an object
        // even before any load.
        tolerance_duration = HRInterval.zero();
        allow_entity_reasons_forced = false;
        entity_view_format = 0;
    }
}
