/*
 * Stores one refund row under a travel route of an expense report in a database table, keyed by
 * company, year, report number, travel number, route number and row number. Protobuf records are
 * read with fromProto, which fills the key and then the data, and written with toProto, which
 * builds the nested idents from the same fields. Entity values such as job order and cost center
 * sit in numbered ent_ fields, reached only through getEntityByType and setEntityByType. For sync,
 * processProtoArray replaces rows one record at a time and stamps each with the context's sync
 * level, and customSyncTable later deletes rows whose sync_stamp is older than that level.
 */
package com.renvalor.hrobjects.HTR;

import com.google.protobuf.GeneratedMessageV3;
import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbBidirectionalDao;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.dblib.DbQuery;
import com.renvalor.dblib.DbSelector;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.hrinterfaces.GTL.IHREntity.EntityType;
import com.renvalor.hrobjects.GTL.HREntitiesMgr.EntityMandatoryBehaviour;
import com.renvalor.hrobjects.GTL.HREntity;
import com.renvalor.hrobjects.HRDbBidirectionalSE;
import com.renvalor.hrobjects.HTR.workobjects.HTRReportIdentList;
import com.renvalor.hrobjects.HTR.workobjects.HTRReportTravelRouteRefundMgr;
import com.renvalor.hrobjects.dao.HTRReportTravelRouteRefundDAO;
import com.renvalor.hrobjects.ws.HRProtobufConverters;
import com.renvalor.hrprotobuf.HrCommonData;
import com.renvalor.hrprotobuf.gtl.HrEntitiesGtl.EntityIdent;
import com.renvalor.hrprotobuf.htr.HrHtrData.HTRCarModelIdent;
import com.renvalor.hrprotobuf.htr.HrHtrData.HTRCarTypeIdent;
import com.renvalor.hrprotobuf.htr.HrHtrData.HTRRefundTypeIdent;
import com.renvalor.hrprotobuf.htr.HrHtrData.HTRReportIdent;
import com.renvalor.hrprotobuf.htr.HrHtrDataExpense.HTRReportTravelIdent;
import com.renvalor.hrprotobuf.htr.HrHtrDataExpense.HTRReportTravelRouteItemData;
import com.renvalor.hrprotobuf.htr.HrHtrDataExpense.HTRReportTravelRouteItemIdent;
import com.renvalor.hrprotobuf.htr.HrHtrDataExpense.HTRReportTravelRouteItemRecord;
import com.renvalor.hrremotedatalib.ProtobufConverters;

import java.util.Collections;
import java.util.List;

public class HTRReportTravelRouteRefund extends HTRReportTravelRouteRefundDAO {

	public HTRReportTravelRouteRefund(HTRReportTravelRouteRefundMgr owner) {
		super(owner);
	}

	@Override
	protected DbDao factoryNew() {
		// The new instance shares this row's owner manager, so rows the DAO layer creates stay
		// tied to the same manager.
		return new HTRReportTravelRouteRefund(owner);
	}

	@Override
	public boolean SetKeyForParent(DbDao parent) {
		HTRReportTravelRoute objParent = (HTRReportTravelRoute) parent;
		this.report_company_id = objParent.report_company_id;
		this.report_year = objParent.report_year;
		this.report_nr = objParent.report_nr;
		this.report_travel_nr = objParent.report_travel_nr;
		this.report_travel_route_nr = objParent.report_travel_route_nr;
		return true;
    }
    
    /**
     * Only the three report-level key parts are set; the travel and route numbers keep whatever
     * values they already had.
     */
    public boolean SetKeyForParent(HTRReportHead objParent) {
        this.report_company_id = objParent.getEmpCompanyId();
        this.report_year = objParent.getYear();
        this.report_nr = objParent.getReportNr();
        return true;
    }
    
    /**
     * A travel head has no route number, so the route part of the key is set to the fixed value
     * -99 instead of being copied.
     */
    public boolean SetKeyForParent(HTRReportTravelHead objParent) {
        this.report_company_id = objParent.report_company_id;
        this.report_year = objParent.report_year;
        this.report_nr = objParent.report_nr;
        this.report_travel_nr = objParent.report_travel_nr;
        this.report_travel_route_nr = -99;

        return true;
    }
    

    @Override
    protected HRDbBidirectionalSE factoryNewError() {
        return new HTRReportTravelRouteRefundSE();
    }    

	@Override
	public boolean iterateWebService(DbIteratorContainer pContainer, errorInfo pError) {
		// The three parameters are bound from the current key fields, so the report key must be
		// set first, for example through SetKeyForParent(HTRReportHead). Only rows with
		// local_modified > 0 are returned.
		if (!pContainer.isInitialized()) {
			StringBuilder Qtx = new StringBuilder();
			Qtx.append(getSelectString());
			Qtx.append(" where local_modified > 0");
			Qtx.append(" and report_company_id = ?");		
			Qtx.append(" and report_year = ?");		
			Qtx.append(" and report_nr = ?");		
			pContainer.setQryString(Qtx.toString());

			DbQuery stmt = pContainer.getStmtIterate();
						
			stmt.setParameter(report_company_id, 0);
			stmt.setParameter(report_year, 1);
			stmt.setParameter(report_nr, 2);
			stmt.open(pError);
		}
		return iterateOnSelf(pContainer, pError);
	}

	@Override
	public void cloneValues(DbBidirectionalDao src) {
		throw new RuntimeException("NOT IMPLEMENTED !");
	}
	
	@Override
	protected void setNextLocalDraftNumber(errorInfo pError) {
		super.setNextLocalDraftNumber(pError);

		if (pError.isAllOk()) {
			String symKey = "report_company_id = "+ StringUtilities.quoteSimple(report_company_id) +" and report_year =" + report_year
					+ " and report_nr =" + report_nr + " and report_travel_nr =" + report_travel_nr + " and report_travel_route_nr =" + report_travel_route_nr;
			row_nr = getNextLocalDraftNumber(getTableNameSTATIC(), "row_nr", symKey, pError);
		}
	}	
	
	/**
	 * The company id is trimmed; the year and report number are copied as numbers.
	 */
	private void SetReportIdentFromProto(HTRReportIdent hrHtrReportIdent) {
		report_company_id =hrHtrReportIdent.getCompanyId().trim();
		report_year = hrHtrReportIdent.getYear();
		report_nr =hrHtrReportIdent.getReportNr();
	}
	private void SetReportTravelIdentFromProto(HTRReportTravelIdent htrReportTravelIdent) {
		SetReportIdentFromProto(htrReportTravelIdent.getReportId());
		report_travel_nr = htrReportTravelIdent.getTravelNr();
	}
	
	/**
	 * The route ident nests a travel ident, which nests a report ident, so the key is filled from
	 * the outermost report part inward before the route and row numbers.
	 */
	private void SetKeyFromProto(HTRReportTravelRouteItemIdent proto) {
		SetReportTravelIdentFromProto(proto.getTravelId());
		report_travel_route_nr = proto.getRouteNr();
		row_nr = proto.getRowNr();
	}
	/**
	 * Every string field is trimmed. Entities present in the list overwrite their slot, but slots
	 * not in the list keep their previous values, which is why processProtoArray calls emptyValues
	 * before fromProto.
	 */
	private void SetDataFromProto(HTRReportTravelRouteItemData htrReportTravelRouteItemData) { 
		ref_date = ProtobufConverters.parse(htrReportTravelRouteItemData.getRefDate());
		depart_country_id = htrReportTravelRouteItemData.getDepartCountryId().trim();
			depart_city_id = htrReportTravelRouteItemData.getDepartCityId().trim();
			arrival_country_id = htrReportTravelRouteItemData.getArrivalCountryId().trim();
			arrival_city_id = htrReportTravelRouteItemData.getArrivalCityId().trim();

	    
		setRefundTypeIdent(htrReportTravelRouteItemData.getRefundTypeId());
		setCarTypeIdent(htrReportTravelRouteItemData.getCarTypeId());
		setCarModelIdent(htrReportTravelRouteItemData.getCarModelId());
	 
		license_plate = htrReportTravelRouteItemData.getLicensePlate().trim();
		mileage_value = htrReportTravelRouteItemData.getMileageValue();
		mileage_refund_unit_amount = htrReportTravelRouteItemData.getMileageRefundUnitAmount();
		refund_amount = htrReportTravelRouteItemData.getRefundAmount();
		notes = htrReportTravelRouteItemData.getNotes().trim();
			
		for (EntityIdent oldValue : htrReportTravelRouteItemData.getEntitiesList()) {
			EntityType entityType = HRProtobufConverters.parse(oldValue.getTypeId());
			String entityValue = oldValue.getValue().trim();
			setEntityByType(entityType, entityValue);
		}	
	}
	
	// returns null when the entity value is set but not found
	private HREntity loadEntity(EntityType type, errorInfo error) {
	    HREntity x = new HREntity();
        x.emptyValues();
        if (!StringUtilities.isEmpty(getEntityByType(type))) {
            x.setCompanyId(this.refund_company_id);
            x.setEntityType(type);
            x.setEntityValue(getEntityByType(type));
            if (!x.getByPrimaryKey(error)) {
                x = null;
            }
        }
		return x;
	}
	private EntityIdent getEntityIdent(EntityType type) {
		return EntityIdent.newBuilder()
				.setTypeId(HRProtobufConverters.parse(type))
				.setValue(getEntityByType(type))
				.build();
	}
    @Override
    public HrCommonData.JobOrderIdent getJobOrderIdent() {
        // The company comes from refund_company_id, while getCostCenterIdent below uses
        // report_company_id.
        return HrCommonData.JobOrderIdent.newBuilder()
            .setCompanyId(this.refund_company_id)
            .setJoborderId(getEntityByType(EntityType.JobOrder))
            .build();        
    }
        
    @Override
    public void setJobOrderIdent(HrCommonData.JobOrderIdent joborderIdent) {
        setEntityByType(EntityType.JobOrder, joborderIdent.getJoborderId().trim());
    }
    
    @Override
    public HrCommonData.CostCenterIdent getCostCenterIdent() {
        return HrCommonData.CostCenterIdent.newBuilder()
                .setCompanyId(this.report_company_id)
                .setCostCenterId(getEntityByType(EntityType.CostCenter))
                .build();
    }
    
    @Override
    public void setCostCenterIdent(HrCommonData.CostCenterIdent v) {
        setEntityByType(EntityType.CostCenter, v.getCostCenterId().trim());      
    }
    @Override
    public EntityMandatoryBehaviour getEntityMandatoryBehaviourJobOrder(){
        return EntityMandatoryBehaviour.ForceNotMandatory;
    }

    @Override
    public EntityMandatoryBehaviour getEntityMandatoryBehaviourCostCenter(){
        return EntityMandatoryBehaviour.ForceNotMandatory;
    }
    @Override
    public IHRDateRange getEntitiesDateRange(){
        // Entities are checked against a one-day range on the row's own date; getHistoryDate
        // returns that same date.
        return this.getDate().toOneDayRange(); 
    }
            
    @Override
    public IHRDate getHistoryDate(){ 
        return this.getDate();
    }
	/**
	 * HR codes 1 to 20 and 100 to 103 each map to their own ent_ field. Any other code returns "",
	 * the same as an empty slot. For example, code 100 returns ent_100, while code 50 returns "".
	 */
	public String getEntityByType(EntityType type) {
		switch (type.getHRcode()) {					
		case 1:	return ent_1;
		case 2:	return ent_2;
		case 3:	return ent_3;
		case 4:	return ent_4;
		case 5:	return ent_5;
		case 6:	return ent_6;
		case 7:	return ent_7;
		case 8:	return ent_8;
		case 9:	return ent_9;
		case 10:return ent_10;
		case 11:return ent_11;
		case 12:return ent_12;
		case 13:return ent_13;
		case 14:return ent_14;
		case 15:return ent_15;
		case 16:return ent_16;
		case 17:return ent_17;
		case 18:return ent_18;
		case 19:return ent_19;
		case 20:return ent_20;
		//DEFAULT HTR:
        case 100:return ent_100;
        case 101:return ent_101;
        case 102:return ent_102;
        case 103:return ent_103;
			default:
				return "";
		}
	}

	/**
	 * This mirrors getEntityByType: a value for a code with no matching field is dropped without
	 * any error.
	 */
	public void setEntityByType(EntityType type, String value) {
		switch (type.getHRcode()) {	
		case 1:	ent_1 = value;break;
		case 2:	ent_2 = value;break;
		case 3:	ent_3 = value;break;
		case 4:	ent_4 = value;break;
		case 5:	ent_5 = value;break;
		case 6:	ent_6 = value;break;
		case 7:	ent_7 = value;break;
		case 8:	ent_8 = value;break;
		case 9:	ent_9 = value;break;
		case 10:ent_10 = value;break;
		case 11:ent_11 = value;break;
		case 12:ent_12 = value;break;
		case 13:ent_13 = value;break;
		case 14:ent_14 = value;break;
		case 15:ent_15 = value;break;
		case 16:ent_16 = value;break;
		case 17:ent_17 = value;break;
		case 18:ent_18 = value;break;
		case 19:ent_19 = value;break;
		case 20:ent_20 = value;break;
		//DEFAULT HTR:
        case 100:ent_100 = value;break;
        case 101:ent_101 = value;break;
        case 102:ent_102 = value;break;
        case 103:ent_103 = value;break;
		default:
			break;
		}
	}
	@Override
	public void fromProto(GeneratedMessageV3 pxObj){
		super.fromProto(pxObj);		
		HTRReportTravelRouteItemRecord proto = (HTRReportTravelRouteItemRecord) pxObj;
		
		row_uid = proto.getRowUid().trim();	
		server_crc = ProtobufConverters.parseCrcHex(proto.getCrc().trim());
		
		SetKeyFromProto(proto.getKey());
		SetDataFromProto(proto.getData());		
	}
	
	@Override
	public HTRReportTravelRouteItemRecord toProto(){
		HTRReportTravelRouteItemRecord.Builder builder = HTRReportTravelRouteItemRecord.newBuilder(); 
		
		// The key and data are built from the current fields by the getters below, so toProto
		// reflects any unsaved changes to this row.
		builder.setRowUid(row_uid)
			.setCrc(ProtobufConverters.buildCrcHex(server_crc))
			
			.setKey(getHTRReportTravelRouteItemIdent())
			.setData(getHTRReportTravelRouteItemData())
			;
		
		return builder.build();
	}
	
	/**
	 * Each level of the ident is built from the level below it: report ident, then travel ident,
	 * then route and row numbers.
	 */
	public HTRReportTravelRouteItemIdent getHTRReportTravelRouteItemIdent(){
		HTRReportTravelRouteItemIdent.Builder  builder =  HTRReportTravelRouteItemIdent.newBuilder()
				.setTravelId(getHTRReportTravelIdent())
				.setRouteNr(report_travel_route_nr)
				.setRowNr(row_nr)
				;
		return builder.build();
	}
	public HTRReportTravelIdent getHTRReportTravelIdent(){
		HTRReportTravelIdent.Builder  builder =  HTRReportTravelIdent.newBuilder()
				.setReportId(getHTRReportIdent())
				.setTravelNr(report_travel_nr)
				;
		return builder.build();
	}
	public HTRReportIdent getHTRReportIdent(){
		HTRReportIdent.Builder  builder =  HTRReportIdent.newBuilder()
				.setCompanyId(report_company_id)
				.setYear(report_year)
				.setReportNr(report_nr)
				;
		return builder.build();
	}
	
	/**
	 * Besides the plain fields, the refund type, car type and car model idents are included
	 * through their getters.
	 */
	public HTRReportTravelRouteItemData getHTRReportTravelRouteItemData(){
		HTRReportTravelRouteItemData.Builder  builder =  HTRReportTravelRouteItemData.newBuilder(); 
			builder
				.setRefDate(ProtobufConverters.parse(ref_date))
				
                .setDepartCountryId(depart_country_id)
                .setDepartCityId(depart_city_id)
                .setArrivalCountryId(arrival_country_id)
                .setArrivalCityId(arrival_city_id)
				
                .setRefundTypeId(getRefundTypeIdent())
		        .setCarTypeId(getCarTypeIdent())
		        .setCarModelId(getCarModelIdent())
				.setLicensePlate(license_plate)
				.setMileageValue(mileage_value)
				.setMileageRefundUnitAmount(mileage_refund_unit_amount)				
				.setRefundAmount(refund_amount)				
				.setNotes(notes);
				;
			
			//ADD ENTITES
			for(EntityType v: EntityType.valuesHTR()) {
				if (!StringUtilities.isEmpty(getEntityByType(v))) {
					builder.addEntities(getEntityIdent(v));
				}
			}
			
		return builder.build();
	}
	
	@Override
  public HTRRefundTypeIdent getRefundTypeIdent(){
      // refund_company_id also scopes the entity lookups in loadEntity and the job order ident.
      return HTRRefundTypeIdent.newBuilder()
          .setCompanyId(this.refund_company_id)
          .setTypeId(this.refund_type_id)  
          .build();
  }
  @Override
  public void setRefundTypeIdent(HTRRefundTypeIdent v){
      // Setting the refund type also changes the company used in entity lookups.
      this.refund_company_id = v.getCompanyId().trim(); 
      this.refund_type_id = v.getTypeId();
  }
  
  @Override
  public HTRCarTypeIdent getCarTypeIdent(){
      return HTRCarTypeIdent.newBuilder()
          .setCompanyId(car_type_company_id)
          .setTypeId(car_type_id)  
          .build();       
  }  
  @Override
  public void setCarTypeIdent(HTRCarTypeIdent v){
      // Both parts are trimmed before they are stored, matching the trimming that fromProto
      // applies to other ids.
      this.car_type_company_id = v.getCompanyId().trim(); 
      this.car_type_id = v.getTypeId().trim();
  }
  
  
  @Override
  public HTRCarModelIdent getCarModelIdent(){
      return HTRCarModelIdent.newBuilder()
          .setCompanyId(car_model_company_id)
          .setModelId(car_model_id)  
          .build();       
  }  
  @Override
  public void setCarModelIdent(HTRCarModelIdent v){
      car_model_company_id = v.getCompanyId().trim();        
      car_model_id = v.getModelId().trim();
  }

  /**
   * Builds one DELETE in one of two forms and returns the count from executeUpdateDelete. With
   * report keys given, it removes rows older than the sync level that belong to any listed report.
   * Without keys, it removes rows whose travel head no longer exists, plus older rows of reports
   * whose period overlaps the range.
   */
  public static int customSyncTable(int pUserId, IHRDateRange paRange, HTRReportIdentList pObjKeysIn, DbSyncContext oContext, errorInfo paInfo) {		
		DbStatement stmt = DbSelector.get().createStatement();
		
		StringBuilder qry = new StringBuilder();
		qry.append(" delete from ").append(getTableNameSTATIC());
		qry.append("\nwhere ");

		if (pObjKeysIn != null && !pObjKeysIn.isEmpty() ){
			qry.append("\nsync_stamp < ?");
			qry.append("\nand (");
			// One OR term of three placeholders is added per key. For two keys the SQL has seven
			// parameters: the sync level, then company, year and number twice.
			qry.append(StringUtilities.join(" or ", Collections.nCopies(pObjKeysIn.getProtoArray().size(),
					"(report_company_id = ? and report_year = ? and report_nr = ?)")));
			qry.append("\n)");

		} else {
			qry.append("\nnot exists (");
			qry.append("\n     select 1 from ").append(HTRReportTravelHead.getTableNameSTATIC()).append(" x ");
			qry.append("\n     where x.report_company_id = ").append(getTableNameSTATIC()).append(".report_company_id");
			qry.append("\n     and x.report_year = ").append(getTableNameSTATIC()).append(".report_year");
			qry.append("\n     and x.report_nr = ").append(getTableNameSTATIC()).append(".report_nr");
			qry.append("\n     and x.report_travel_nr = ").append(getTableNameSTATIC()).append(".report_travel_nr");
			qry.append("\n    )");
			qry.append("\nor"); 
			qry.append("\n(exists ("); 
			qry.append("\n     select 1 from ").append(HTRReportHead.getTableNameSTATIC()).append(" y ");
			qry.append("\n     where y.company_id = ").append(getTableNameSTATIC()).append(".report_company_id");
			qry.append("\n     and y.year = ").append(getTableNameSTATIC()).append(".report_year");
			qry.append("\n     and y.report_nr = ").append(getTableNameSTATIC()).append(".report_nr");
			// A report overlaps the range when it ends on or after the range start and starts on
			// or before the range end.
			qry.append("\n     and y.end_date >= ? and y.start_date <= ?");
			qry.append("\n )");
			qry.append("\n and sync_stamp < ?");
			qry.append("\n)");
		}
		stmt.setSqlString(qry.toString());

		// Index 1 holds the sync level, so the report key values start binding at 2.
		int nColIdx=2;
		if (pObjKeysIn != null && !pObjKeysIn.isEmpty()) {
			stmt.bind(oContext.getSyncLevel(paInfo), 1, paInfo);
			for (HTRReportIdent obj : pObjKeysIn.getProtoArray()) {
	            stmt.bind(obj.getCompanyId().trim(), nColIdx++, paInfo);
	            stmt.bind(obj.getYear(), nColIdx++, paInfo);
	            stmt.bind(obj.getReportNr(), nColIdx++, paInfo);
			}
		}
		else{
			// The binding order follows the placeholders: range start against end_date, range end
			// against start_date, then the sync level.
			stmt.bind(paRange.getStartDate(), 1, paInfo)
			.bind(paRange.getEndDate(), 2, paInfo)
					.bind(oContext.getSyncLevel(paInfo), 3, paInfo);
		}
		return stmt.executeUpdateDelete(paInfo);
	}

	/**
	 * emptyValues clears the previous record's fields, including entity slots the next proto may
	 * leave out. The sync stamp is set before doReplace so the stored row carries the level that
	 * customSyncTable compares against. On the first error the loop stops, and rows already
	 * replaced stay.
	 */
	public void processProtoArray(List<HTRReportTravelRouteItemRecord> records, DbSyncContext oContext, errorInfo paInfo) {
		for (HTRReportTravelRouteItemRecord proto : records) {
			emptyValues();
			fromProto(proto);
			oContext.setSyncStamp(this);
			this.doReplace(paInfo);
			if (!paInfo.isAllOk()) {
				break;
			}
		}
	}
	@Override
	public void onEntitySet(EntityType type, String value) {
		// Entity callbacks read and write the same numbered slots through the type-code switch.
		setEntityByType(type, value);
	};
	@Override
    public IHRDate getReferenceDate(){ return getRefDate();};
	@Override
	public String onEntityGet(EntityType entityType) {
		return getEntityByType(entityType);
	}
    @Override
	public String getJobOrder() {
		// Lookup errors go into a fresh errorInfo and are not passed on. An entity that is set but
		// not found gives "", and an empty slot gives the description of the emptied HREntity.
		HREntity x = loadEntity(EntityType.JobOrder, new errorInfo());
		return x == null ? "" : x.getEntityDescription();
	}

	@Override
	public void setJobOrder(String paVal) {
		// The raw value is stored in the slot without any lookup, even though the getter returns a
		// description.
		setEntityByType(EntityType.JobOrder, paVal);
	}
	
	@Override
	public String getCostCenter() {
		HREntity x = loadEntity(EntityType.CostCenter, new errorInfo());
		return x == null ? "" : x.getEntityDescription();
	}	
	@Override
	public void setCostCenter(String paVal) {
		setEntityByType(EntityType.CostCenter, paVal);
	}

	@Override
	public String getGenericEntity4() {
		HREntity x = loadEntity(EntityType.HTRGenericEntity4, new errorInfo());
		return x == null ? "" : x.getEntityDescription();
	}	
	@Override
	public void setGenericEntity4(String paVal) {
		setEntityByType(EntityType.HTRGenericEntity4, paVal);

	}
@Override
public String getCustomerId() {
    return "";
}
@Override
public void setPercentage(double pnVal) {}
@Override
public double getPercentage() { return 0.0;}
@Override
public String getReasonId() {   return ""; }
@Override
public boolean hasPercentage() {
  return false;
}
}
