/*
 * Holds the stamp-module configuration that several module codes share. Subclasses override the
 * protected per-employee hooks for the geofence, NFC and time checks, and the many feature flags,
 * which default here to disabled or false. After initialize creates the time reliability checker,
 * loadConfig fills a per-employee geofence map. The getPositionFor overloads then search that map
 * for the selected employee, first under the employee's own company id and then under a fixed
 * fallback id. By module code the class also picks which download units and stamp load tasks to
 * build, and resolveModule finds the active stamps configuration in the app model.
 */
package com.renvalor.hrobjects;

import android.location.Location;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commoninterfaces.datetime.IHRInterval;
import com.renvalor.commoninterfaces.geopoint.IGeoPoint;
import com.renvalor.commonobjects.badge.Badge;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.datetime.HRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.geopoint.GeoPoint;
import com.renvalor.commonobjects.logger.Logger;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadUnit;
import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrinterfaces.IHREmployee;
import com.renvalor.hrinterfaces.IHREntitiesTuple;
import com.renvalor.hrinterfaces.IHREntitiesTupleContainer;
import com.renvalor.hrinterfaces.IHRStamp;
import com.renvalor.hrinterfaces.IHRStamp_Position;
import com.renvalor.hrinterfaces.IHRStampsTimeReliabilityChecker;
import com.renvalor.hrinterfaces.IHRSubject;
import com.renvalor.hrinterfaces.IHRUser;
import com.renvalor.hrinterfaces.appmodel.IModule;
import com.renvalor.hrinterfaces.enums.HRvalues;
import com.renvalor.hrobjects.ERM.HREmployeeGeoFence;
import com.renvalor.hrobjects.GTL.HREntitiesIdTag;
import com.renvalor.hrobjects.GTL.HREntitiesMgr;
import com.renvalor.hrobjects.GTL.HREntity;
import com.renvalor.hrobjects.GTL.HRStampsEntityEmployee;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hrobjects.asynctasks.apps.HR_StampsMultiLoadTask_SE;
import com.renvalor.hrobjects.asynctasks.apps.HR_StampsSingleEmpLoadTask_SE;
import com.renvalor.hrobjects.downloadws.units.ERM.HRduERMGetStampsHistory;
import com.renvalor.hrobjects.downloadws.units.ERM.HRduERMGetStampsToday;
import com.renvalor.hrobjects.downloadws.units.GTL.DownloadUnitReasonsGTL_TSH;
import com.renvalor.hrobjects.downloadws.units.GTL.EntitiesDownloadUnitGTL;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public abstract class HRModuleConfigStamps extends HRModuleConfig{

    /**
     * Values returned by getNfcReadBehaviour. decodeUID switches on them, and the NFC-tag check
     * treats any value other than the disabled one as enabled.
     */
    public static final int NFC_READ_BEHAVIOUR_DISABLED = 0;
    public static final int NFC_READ_BEHAVIOUR_UID_RAW = 1;
    public static final int NFC_READ_BEHAVIOUR_UID_DECIMAL_AXESSTMC = 2;

    /**
     * Source retention only, so it marks intent for readers and carries no run-time meaning.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface NfcReadBehaviour {}

    /**
     * Values returned by getGeofenceCheckBehaviour and getTimeCheckBehaviour. Permissive and
     * mandatory both turn a check on, and only mandatory makes it compulsory or allows the
     * geofence warning.
     */
    public static final int CHECK_BEHAVIOUR_DISABLED = 0;
    public static final int CHECK_BEHAVIOUR_PERMISSIVE = 1;
    public static final int CHECK_BEHAVIOUR_MANDATORY = 2;

    @Retention(RetentionPolicy.SOURCE)
    public @interface CheckBehaviour {}


    // region PositionCheck

    protected int getGeofenceCheckBehaviour(IHREmpIdent selected_empident){
        // Hook for subclasses. With this default every geofence check reports disabled, so
        // hasPositionValidationGeoPoint and hasPositionValidationNfcTag both return false.
        return CHECK_BEHAVIOUR_DISABLED;
    }

    /**
     * Consulted only together with the mandatory geofence behaviour in
     * hasMandatoryPositionValidationWarning.
     */
    protected boolean hasGeofenceWarningMessage(IHREmpIdent selected_empident){
        return false;
    }

    public boolean hasPositionValidationGeoPoint(){
        return
                getGeofenceCheckBehaviour(getSelectedEmpIdent()) == CHECK_BEHAVIOUR_PERMISSIVE || // either mode results in the question being asked
                getGeofenceCheckBehaviour(getSelectedEmpIdent()) == CHECK_BEHAVIOUR_MANDATORY;
    }

    /**
     * True only when both hooks agree for the selected employee: mandatory geofence checking and a
     * configured warning message. A permissive mode never yields the warning.
     */
    public boolean hasMandatoryPositionValidationWarning(){
        return
                getGeofenceCheckBehaviour(getSelectedEmpIdent()) == CHECK_BEHAVIOUR_MANDATORY &&
                hasGeofenceWarningMessage(getSelectedEmpIdent());
    }

    /**
     * Needs both a non-disabled NFC read behaviour and a non-disabled geofence behaviour, so
     * leaving either hook at its default makes this false.
     */
    public boolean hasPositionValidationNfcTag(){
        return
                getNfcReadBehaviour(getSelectedEmpIdent()) != NFC_READ_BEHAVIOUR_DISABLED &&
                getGeofenceCheckBehaviour(getSelectedEmpIdent()) != CHECK_BEHAVIOUR_DISABLED; // either mode results in the question being asked
    }

    /**
     * Turns a scanned tag UID into a form chosen by the selected employee's NFC read behaviour.
     * The raw mode trims and upper-cases, so " 04ab " becomes "04AB". The disabled mode, any
     * unlisted value and a decoding exception, which is logged, all give null.
     */
    public String decodeUID(String uid){
        String result = null;
        switch(getNfcReadBehaviour(getSelectedEmpIdent())){
            case NFC_READ_BEHAVIOUR_UID_RAW:
                result = uid.trim().toUpperCase();
                break;
            case NFC_READ_BEHAVIOUR_UID_DECIMAL_AXESSTMC:
                try {
                    result = HRvalues.HRMasterDB.normalize(Badge.decodeUID(uid, 1), 15);
                } catch (Exception ex) {
                    Logger.Log(ex);
                }
                break;
        }
        return result;
    }

    protected int getNfcReadBehaviour(IHREmpIdent selected_empident){
        return NFC_READ_BEHAVIOUR_DISABLED;
    }

    /**
     * Maps each valid employee to its geofences. It is rebuilt by loadConfig and read by both
     * protected getPositionFor overloads, so those need loadConfig to have run first. An employee
     * whose load failed has no entry, and lookups for that employee return null.
     */
    private HashMap<IHREmpIdent, List<HREmployeeGeoFence>> employee_geofences;

    /**
     * Returns the fence of the given company whose geofence accepts the point and whose center is
     * nearest by haversine distance. An inconsistent point or an employee without a fence list
     * gives null. Example: valid fences at 120 and 45 give the one at 45. On equal distances the
     * earlier fence in the list is kept, because the comparison is strict.
     */
    protected IHRStamp_Position getPositionFor(IGeoPoint point, String comp_id){
        HREmployeeGeoFence best_fence = null;
        double distance = 0;
        List<HREmployeeGeoFence> fences = employee_geofences.get(getSelectedEmpIdent());
        if(point.isConsistent() && fences != null)
            for(HREmployeeGeoFence fence : fences) if(StringUtilities.Equal(fence.getGeofenceCompanyId(), comp_id)) if(fence.hasGeoFence()) if(fence.getGeoFence().isValidFor(point)){
                    double curr_distance = point.getHaversineDistance(fence.getGeoFence().getCenter(), true);
                    // The null test seeds distance from the first valid fence. Since distance
                    // starts at 0, the strict comparison alone would reject every candidate.
                    if (best_fence == null || curr_distance < distance) {
                        distance = curr_distance;
                        best_fence = fence;
                    }
                }
        return best_fence;
    }

    /**
     * Matches a scanned QR code against the employee's fences of the given company, and returns a
     * fence only when exactly one accepts the code. Example: a code accepted by two fences leaves
     * valid_fences at 2, and the method returns null even though best_fence holds the last of
     * them. No match, an empty code or an employee without fences also gives null.
     */
    protected IHRStamp_Position getPositionFor(String i_qrcode, String comp_id){
        HREmployeeGeoFence best_fence = null;
        int valid_fences = 0;
        List<HREmployeeGeoFence> fences;
        if(!StringUtilities.isEmpty(i_qrcode) && (fences = employee_geofences.get(getSelectedEmpIdent())) != null)
            for(HREmployeeGeoFence fence : fences) if(StringUtilities.Equal(fence.getGeofenceCompanyId(), comp_id)) if(fence.isValidFor(i_qrcode)){
                valid_fences++;
                best_fence = fence;
            }
        // if valid_fences > 1 the position cannot be registered
        return valid_fences<=1 ? best_fence : null;
    }

    /**
     * Searches the selected employee's own company first and falls back to fences whose company id
     * is the literal "000000" only when nothing matches. A company fence therefore wins over a
     * fallback fence, even a nearer one.
     */
    public IHRStamp_Position getPositionFor(IGeoPoint point){
        IHRStamp_Position position = getPositionFor(point, getSelectedEmpIdent().getCompanyId());
        if(position==null) position = getPositionFor(point, "000000");
        return position;
    }

    /**
     * Same two-step company lookup as the point overload. A code that is ambiguous within the
     * employee's company yields null there and is then retried against the "000000" fences.
     */
    public IHRStamp_Position getPositionFor(String i_qrcode){
        IHRStamp_Position position = getPositionFor(i_qrcode, getSelectedEmpIdent().getCompanyId());
        if(position==null) position = getPositionFor(i_qrcode, "000000");
        return position;
    }

    // endregion

    // region DateTimeCheck

    public boolean hasDateTimeValidation(){
        // Date and time validation is always offered. Only its mandatory flag depends on the
        // per-employee hook.
        return true;
    }

    public boolean hasMandatoryDateTimeValidation(){
        return getTimeCheckBehaviour(getSelectedEmpIdent()) == CHECK_BEHAVIOUR_MANDATORY;
    }

    /**
     * Hook for subclasses. The default is disabled, so hasMandatoryDateTimeValidation is false
     * unless a subclass overrides this. The callers shown do not distinguish permissive from
     * disabled.
     */
    protected int getTimeCheckBehaviour(IHREmpIdent selected_empident){
        return CHECK_BEHAVIOUR_DISABLED;
    }

    // endregion

    private IHRStampsTimeReliabilityChecker stamps_time_reliability_checker;

    /**
     * Only AP010, AP400 and AP401 allow adding stamps, so AP012 does not, although it still gets
     * stamp download units.
     */
    public boolean canAddStamp(){
        return StringUtilities.Equal(module.getCode(), "AP010") || StringUtilities.Equal(module.getCode(), "AP400") || StringUtilities.Equal(module.getCode(), "AP401");
    }

    /**
     * Null until initialize has run, since the checker is created there.
     */
    public IHRStampsTimeReliabilityChecker getTimeReliabilityChecker(){
        return stamps_time_reliability_checker;
    }

    public IHRDateRange getTodayDownloadRange(){
        return HRDate.today().toOneDayRange();
    }

    /**
     * Covers the whole previous month plus the whole current month, including days after today. It
     * is static, so it ignores the module and subclasses cannot override it.
     */
    public static IHRDateRange getHistoryDownloadRange(){
        return new HRDateRange(HRDate.today().getFirstDayOfMonth().addMonths(-1), HRDate.today().getLastDayOfMonth());
    }

    public IHRDateRange getDashboardViewRange(){ return HRDate.today().toOneDayRange(); }

    /**
     * Same start as the history download range, but it ends at today instead of at the month's
     * last day.
     */
    public IHRDateRange getReviewViewRange(){ return new HRDateRange(HRDate.today().getFirstDayOfMonth().addMonths(-1), HRDate.today()); }

    @Deprecated
    public IHRDateRange getEntitiesDownloadRange(){ return HRDate.today().toMonthRange(); }

    /**
     *
     * @return The list of the name of all classes that may need targeting
     * @see #getAllViewStampsDownloadUnits(boolean, boolean)
     * @see #getUserConfigDownloadUnits(IHRDateRange, boolean)
     */
    public static List<String> getAllTargetingObjects() {
        // Mixes two kinds of keys: the class names of the two stamp download units and the table
        // names of three entity types.
        List<String> targeting_objects = new ArrayList<>();

        // Stamps
        targeting_objects.add(HRduERMGetStampsToday.class.getName());
        targeting_objects.add(HRduERMGetStampsHistory.class.getName());

        // Entities
        targeting_objects.add(HREntitiesIdTag.getTableNameSTATIC());
        targeting_objects.add(HREntity.getTableNameSTATIC());
        targeting_objects.add(HREmployeeReason.getTableNameSTATIC());

        return targeting_objects;
    }

    /**
     * Only AP010, AP012, AP400 and AP401 get stamp units, and any other module code returns an
     * empty list. ignore_complete becomes each unit's ignore-cache flag.
     */
    public final List<IDownloadUnit> getAllViewStampsDownloadUnits(boolean history, boolean ignore_complete){
        List<IDownloadUnit> download_units = new ArrayList<>();
        IHRDateRange range_today = getTodayDownloadRange();
        IHRDateRange range_history = getHistoryDownloadRange();
        // The today unit is skipped only when history is requested and the history range
        // contains today's range. Without history it is always added.
        boolean dashboard_all_downloaded = history && range_history.containsRange(range_today);

        switch(getModule().getModuleCode()){
            case "AP010":
            case "AP012":
            case "AP400":
            case "AP401":
                if(!dashboard_all_downloaded)
                    download_units.add(new HRduERMGetStampsToday(range_today).setIgnoreCache(ignore_complete));
                if(history) {
                    download_units.add(new HRduERMGetStampsHistory(range_history).setIgnoreCache(ignore_complete));
                }
                break;
            default:
                break;
        }

        return download_units;
    }

    /**
     * Builds configuration units for the logged-in person's employee. AP400, AP401 and AP405 get
     * the entities unit, and AP405 also gets the reasons unit after it, so its list holds two
     * units in that order. Other codes get an empty list.
     */
    public final List<IDownloadUnit> getUserConfigDownloadUnits(IHRDateRange download_range, boolean ignore_complete){
        List<IDownloadUnit> download_units = new ArrayList<>();
        switch(getModule().getModuleCode()){
            case "AP400":
            case "AP401":
            case "AP405":
                download_units.add(new EntitiesDownloadUnitGTL(getLoggedPersonInfo().getEmpInfo().getEmpIdent(), getModule(), download_range).setIgnoreCache(ignore_complete)); // AP400, AP401, AP405
                break;
        }
        switch(getModule().getModuleCode()){
            case "AP405":
                download_units.add(new DownloadUnitReasonsGTL_TSH(download_range, getLoggedPersonInfo().getEmpInfo().getEmpIdent()).setIgnoreCache(ignore_complete)); // AP405
                break;
        }
        return download_units;
    }

    public HR_StampsSingleEmpLoadTask_SE getProductionStampsSingleEmpLoadTask(IHREmpIdent i_empident, IHRDateRange i_daterange){
        // Each factory passes this configuration to the task together with the stamp types to
        // load.
        return new HR_StampsSingleEmpLoadTask_SE(this, Collections.singletonList(IHRStamp.StampType.Production), i_empident, i_daterange);
    }

    public HR_StampsSingleEmpLoadTask_SE getAttendanceStampsSingleEmpLoadTask(IHREmpIdent i_empident, IHRDateRange i_daterange){
        return new HR_StampsSingleEmpLoadTask_SE(this, Collections.singletonList(IHRStamp.StampType.Attendance), i_empident, i_daterange);
    }

    /**
     * Collects the types from the feature flags, Production before Attendance. With this class's
     * defaults every flag is false, so the list stays empty unless a subclass enables one.
     */
    public HR_StampsSingleEmpLoadTask_SE getMixedStampsSingleEmpLoadTask(IHREmpIdent i_empident, IHRDateRange i_daterange){
        List<IHRStamp.StampType> types = new ArrayList<>();
        if(hasProductionStart() || hasProductionEnd() || hasProductionGenericEnd())
            types.add(IHRStamp.StampType.Production);
        if(hasAttendanceEnter() || hasAttendanceExit())
            types.add(IHRStamp.StampType.Attendance);
        return new HR_StampsSingleEmpLoadTask_SE(this, types, i_empident, i_daterange);
    }

    public HR_StampsMultiLoadTask_SE getProductionStampsMultiLoadTask(int i_emp_ID, IHRDateRange i_daterange){
        return new HR_StampsMultiLoadTask_SE(this, Collections.singletonList(IHRStamp.StampType.Production), i_emp_ID, i_daterange);
    }

    public HR_StampsMultiLoadTask_SE getAttendanceStampsMultiLoadTask(int i_emp_ID, IHRDateRange i_daterange){
        return new HR_StampsMultiLoadTask_SE(this, Collections.singletonList(IHRStamp.StampType.Attendance), i_emp_ID, i_daterange);
    }

    /**
     * Same type selection as the single-employee variant, used for the multi load task keyed by an
     * int employee id.
     */
    public HR_StampsMultiLoadTask_SE getMixedStampsMultiLoadTask(int i_emp_ID, IHRDateRange i_daterange){
        List<IHRStamp.StampType> types = new ArrayList<>();
        if(hasProductionStart() || hasProductionEnd() || hasProductionGenericEnd())
            types.add(IHRStamp.StampType.Production);
        if(hasAttendanceEnter() || hasAttendanceExit())
            types.add(IHRStamp.StampType.Attendance);
        return new HR_StampsMultiLoadTask_SE(this, types, i_emp_ID, i_daterange);
    }

    public List<HRStampsEntityEmployee> listActivitySummary(IHRDateRange range, errorInfo Err){
        List<HRStampsEntityEmployee> all_activities = new ArrayList<>();

        return all_activities;
    }

    /**
     * Search order that resolveModule uses for each mode.
     */
    public static final String[] SINGLE_STAMPS_MODULES = new String[]{"AP400", "AP010", "AP012"};
    public static final String[] MULTI_STAMPS_MODULES   = new String[]{"AP401"};

    /**
     * Walks the codes for the requested mode and stops at the first module that exists and is
     * available. It returns that module's config if the module is enabled and has a non-null
     * config, and otherwise returns null without trying later codes. Example: if AP400 is
     * available but disabled, AP010 and AP012 are never checked. The cast expects the config to be
     * an HRModuleConfigStamps.
     */
    public static HRModuleConfigStamps resolveModule(boolean multi_stamps){
        for(String module_code : (multi_stamps ? MULTI_STAMPS_MODULES : SINGLE_STAMPS_MODULES)){
            IModule stamps_module = AppConfiguration.getModel().getModule(module_code);
            if (stamps_module != null && stamps_module.isAvailable()) {
                if (stamps_module.isEnabled() && stamps_module.hasConfig() && stamps_module.getModuleConfig() != null) {
                    return (HRModuleConfigStamps) stamps_module.getModuleConfig();
                } break;
            }
        }
        return null;
    }

    /**
     * Attendance and production are told apart by code alone, and AP405, which gets entity units,
     * counts as neither.
     */
    public final boolean isAttendanceModule(){
        return StringUtilities.Equal(module.getModuleCode(), "AP010") || StringUtilities.Equal(module.getModuleCode(), "AP012");
    }

    public final boolean isProductionModule(){
        return StringUtilities.Equal(module.getModuleCode(), "AP400") || StringUtilities.Equal(module.getModuleCode(), "AP401");
    }

    protected boolean isMultiStampModule(){
        return StringUtilities.Equal(module.getModuleCode(), "AP401");
    }

    public final IModule getModule(){
        return module;
    }

    // region Implementation Model

    public boolean hasProductionQtyWorked(){
        // The feature flags default to off here. Subclasses enable the ones their module supports.
        return false;
    }

    public boolean hasProductionQtyDiscarded(){
        return false;
    }

    public boolean hasProductionNotes(){
        return false;
    }

    public boolean hasProductionNotesStart(){
        return false;
    }

    public boolean hasProductionNotesEnd(){
        return false;
    }

    public boolean hasProductionNotesGenericEnd(){
        return false;
    }

    public boolean checkProductionStampEnterAfterExit(){
        return false;
    }

    public boolean checkProductionStampExitAfterEnter(){
        return false;
    }

    public IHRInterval getProductionToleranceDuration(){ // TODO move to AP400
        return null;
    }

    public boolean allowProductionUnknownNfc(){ // TODO move to AP400
        return false;
    }

    public boolean allowProductionEntitiesOnlyByQrCode(){ // TODO move to AP400
        return false;
    }

    public boolean hasHideStampsReview(){ // TODO move to AP406
        return false;
    }

    public boolean hasEntitiesEmployeesStampsReview(){ // TODO move to AP406
        return false;
    }

    public boolean hasDetailEmployeesStampsReview(){ // TODO move to AP406
        return false;
    }

    public boolean allowMultiQrCode(){ // TODO move to AP401
        return false;
    }

    public boolean hasMultiStamps(){ // TODO resolve
        return false;
    }

    // endregion

    // region Entities

    public HREntitiesMgr getEntitiesManager(){
        // Entity hooks return null or false by default, so callers must handle a missing manager
        // and missing tuples unless a subclass overrides them.
        return null;
    }

    public boolean hasGTLEntities(){
        return false;
    }

    public IHREntitiesTuple factoryEntitiesTuple(IHRDate entitiesdate){
        return null;
    }

    public IHREntitiesTuple factoryEntitiesTuple(IHREntitiesTupleContainer parent){
        return null;
    }

    public boolean getPresetProductionStartAttendance(){
        return false;
    } // TODO move to AP400

    public boolean getPresetProductionEndAttendance(){
        return false;
    } // TODO move to AP400

    public boolean getPresetProductionGenericEndAttendance(){
        return false;
    } // TODO move to AP400

    public boolean canChangeProductionStartAttendance(){
        return false;
    } // TODO move to AP400

    public boolean canChangeProductionEndAttendance(){
        return false;
    } // TODO move to AP400

    public boolean canChangeProductionGenericEndAttendance(){
        return false;
    } // TODO move to AP400

    public boolean allowProductionStartAttendance(){ return false; } // TODO move to AP400

    public boolean allowProductionEndAttendance(){
        return false;
    }

    public boolean allowProductionGenericEndAttendance(){
        return false;
    }

    public boolean shouldProductionEndFillEntities(){ // TODO move to AP400
        return false;
    }

    /**
     * These five flags drive the stamp types chosen by the mixed load-task factories.
     */
    public boolean hasProductionStart(){
        return false;
    }

    public boolean hasProductionEnd(){
        return false;
    }

    public boolean hasProductionGenericEnd(){
        return false;
    }

    public boolean hasAttendanceEnter(){
        return false;
    }

    public boolean hasAttendanceExit(){
        return false;
    }

    public boolean isMultiStampManager(){ // TODO move into 401
        return false;
    }

    public boolean hasMultiStampQuick(){ // TODO move into 401
        return false;
    }

    public boolean hasMultiStampClassic(){ // TODO move into 401
        return false;
    }

    // endregion

    @Override
    public void initialize(IHRUser user, IHRSubject subject, List<? extends IHREmployee> selected_employees, errorInfo Err) {
        // The parent initialization runs first. The checker is then created anew, replacing any
        // earlier one on a repeated call.
        super.initialize(user, subject, selected_employees, Err);
        stamps_time_reliability_checker = new HRStampsTimeReliabilityChecker();
    }

    @Override
    protected void loadConfig(errorInfo Err) {
        // A new map on each call discards geofences from any earlier load. Employees are processed
        // in order, and the loop stops at the first failing list call. Earlier employees stay in
        // the map, the rest are absent, and Err reports the failure to the caller.
        employee_geofences = new HashMap<>();
        if(hasValidEmployees()) for(IHREmployee employee : getValidEmployees()){
            List<HREmployeeGeoFence> employee_fences = HREmployeeGeoFence.list(employee.getEmpIdent(), Err);
            if(Err.isAllOk()) employee_geofences.put(employee.getEmpIdent(), employee_fences);
            else break;
        }
    }

    /**
     * Converts an Android Location into a geo point. It returns an empty GeoPoint rather than null
     * when the location is null or its converted point is inconsistent, so callers test
     * isConsistent instead of null.
     */
    public static IGeoPoint process_location(Location location){
        IGeoPoint resource_geopoint = new GeoPoint();
        if(location != null) {
            IGeoPoint location_point = GeoPoint.fromLocation(location);
            if(location_point.isConsistent())
                resource_geopoint = location_point;
        }
        return resource_geopoint;
    }
}
