/*
 * Stores one travel-expense row of a report travel document as a database record and converts it
 * to and from the server's HTRReportTravelExpenseRecord protobuf. fromProto spreads a record over
 * the key fields (report company, year and number, travel number, reference date, row number) and
 * the data fields, and toProto rebuilds the same shape from them, adding guest counts read from
 * child guest rows. Entity values such as job order and cost center live in a fixed set of ent_
 * slots chosen by entity type code. Country, city and entity descriptions are read from their own
 * tables on demand. customSyncTable deletes local rows by sync stamp, and processProtoArray writes
 * incoming records and their guest rows stamped by the sync context.
 */
package com.renvalor.hrobjects.HTR;

import android.content.Context;

import com.google.protobuf.GeneratedMessageV3;
import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commoninterfaces.geopoint.IGeoPoint;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.geopoint.GeoPoint;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.dblib.DbQuery;
import com.renvalor.dblib.DbSelector;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.hrinterfaces.GTL.IHREntity;
import com.renvalor.hrobjects.GTL.HREntity;
import com.renvalor.hrobjects.HRCity;
import com.renvalor.hrobjects.HRCountry;
import com.renvalor.hrobjects.HRCountryCityHelper;
import com.renvalor.hrobjects.HRDbBidirectionalSE;
import com.renvalor.hrobjects.HTR.workobjects.HTRDocumentDao;
import com.renvalor.hrobjects.HTR.workobjects.HTRDocumentManager;
import com.renvalor.hrobjects.HTR.workobjects.HTRReportIdentList;
import com.renvalor.hrobjects.HTR.workobjects.HTRReportTravelDocumentManager;
import com.renvalor.hrobjects.HTR.workobjects.HTRReportTravelExpenseAccountingReferenceMgr;
import com.renvalor.hrobjects.dao.HTRReportTravelExpenseDAO;
import com.renvalor.hrprotobuf.HrCommonData.CostCenterIdent;
import com.renvalor.hrprotobuf.HrCommonData.JobOrderIdent;
import com.renvalor.hrprotobuf.gtl.HrEntitiesGtl.EntityIdent;
import com.renvalor.hrprotobuf.htr.HrHtrData.HTRAmountBlock;
import com.renvalor.hrprotobuf.htr.HrHtrData.HTRCarModelIdent;
import com.renvalor.hrprotobuf.htr.HrHtrData.HTRCarTypeIdent;
import com.renvalor.hrprotobuf.htr.HrHtrData.HTRExpenseAmountBlock;
import com.renvalor.hrprotobuf.htr.HrHtrData.HTRExpenseDataBlock;
import com.renvalor.hrprotobuf.htr.HrHtrData.HTRExpenseInvoiceRowBlock;
import com.renvalor.hrprotobuf.htr.HrHtrData.HTRExpenseTypeIdent;
import com.renvalor.hrprotobuf.htr.HrHtrData.HTRRefundTypeIdent;
import com.renvalor.hrprotobuf.htr.HrHtrData.HTRReportIdent;
import com.renvalor.hrprotobuf.htr.HrHtrData.HTRVatRateIdent;
import com.renvalor.hrprotobuf.htr.HrHtrDataExpense.HTRReportTravelExpenseData;
import com.renvalor.hrprotobuf.htr.HrHtrDataExpense.HTRReportTravelExpenseIdent;
import com.renvalor.hrprotobuf.htr.HrHtrDataExpense.HTRReportTravelExpenseRecord;
import com.renvalor.hrprotobuf.htr.HrHtrDataExpense.HTRReportTravelIdent;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.renvalor.hrobjects.ws.HRProtobufConverters.parse;
import static com.renvalor.hrremotedatalib.ProtobufConverters.buildCrcHex;
import static com.renvalor.hrremotedatalib.ProtobufConverters.parse;
import static com.renvalor.hrremotedatalib.ProtobufConverters.parseCrcHex;

public class HTRReportTravelExpense extends HTRReportTravelExpenseDAO
{
  public HTRReportTravelExpense(HTRDocumentManager owner)
  {
    super(owner);
    // Each expense gets its own accounting reference manager, built with this instance as its
    // owner.
    accounting_reference_mgr = new HTRReportTravelExpenseAccountingReferenceMgr(this);
  }

  @Override
  public IGeoPoint getCoordinates()
  {
    // The coordinates are held only as an ISO 6709 string, so every call parses that string into a
    // new point object.
    return GeoPoint.parseISO6709(coordinates_value);
  }

  @Override
  public void setCoordinates(IGeoPoint value)
  {
    // value must not be null, because toISO6709 is called on it directly.
    coordinates_value = value.toISO6709();
  }

  public String getEntityByType(IHREntity.EntityType type)
  {
    // The entity type's HR code picks one ent_ slot: codes 1 to 20 and 100 to 103 each have their
    // own field.
    switch (type.getHRcode())
    {
      case 1: return ent_1;
      case 2: return ent_2;
      case 3: return ent_3;
      case 4: return ent_4;
      case 5: return ent_5;
      case 6: return ent_6;
      case 7: return ent_7;
      case 8: return ent_8;
      case 9: return ent_9;
      case 10: return ent_10;
      case 11: return ent_11;
      case 12: return ent_12;
      case 13: return ent_13;
      case 14: return ent_14;
      case 15: return ent_15;
      case 16: return ent_16;
      case 17: return ent_17;
      case 18: return ent_18;
      case 19: return ent_19;
      case 20: return ent_20;
      case 100: return ent_100;
      case 101: return ent_101;
      case 102: return ent_102;
      case 103: return ent_103;
    }

    // An unmapped code returns an empty string rather than null, so callers that test with
    // StringUtilities.isEmpty treat it as an unset entity.
    return "";
  }

  public void setEntityByType(IHREntity.EntityType type, String value)
  {
    // Uses the same code-to-slot table as getEntityByType; a value for an unmapped code is
    // silently dropped.
    switch (type.getHRcode())
    {
      case 1: ent_1 = value; break;
      case 2: ent_2 = value; break;
      case 3: ent_3 = value; break;
      case 4: ent_4 = value; break;
      case 5: ent_5 = value; break;
      case 6: ent_6 = value; break;
      case 7: ent_7 = value; break;
      case 8: ent_8 = value; break;
      case 9: ent_9 = value; break;
      case 10: ent_10 = value; break;
      case 11: ent_11 = value; break;
      case 12: ent_12 = value; break;
      case 13: ent_13 = value; break;
      case 14: ent_14 = value; break;
      case 15: ent_15 = value; break;
      case 16: ent_16 = value; break;
      case 17: ent_17 = value; break;
      case 18: ent_18 = value; break;
      case 19: ent_19 = value; break;
      case 20: ent_20 = value; break;
      case 100: ent_100 = value; break;
      case 101: ent_101 = value; break;
      case 102: ent_102 = value; break;
      case 103: ent_103 = value; break;
    }
  }

  @Override
  protected DbDao factoryNew()
  {
    // The new instance shares this object's owner manager, so rows created through the DAO belong
    // to the same document.
    return new HTRReportTravelExpense(owner);
  }

  @Override
  public boolean SetKeyForParent(DbDao oFather)
  {
    // The parent must be an HTRReportTravelDocument, or the cast throws ClassCastException; the
    // expense is tied to it only through its row UID.
    doc_row_uid = ((HTRReportTravelDocument)oFather).getRowUID();
    return true;
  }

  @Override
  protected HRDbBidirectionalSE factoryNewError()
  {
    return new HTRReportTravelExpenseSE();
  }

  @Override
  public boolean iterateWebService(DbIteratorContainer oDbit, errorInfo errInfo)
  {
    // The query is built and opened only on the first call; later calls on the same iterator
    // continue the open result.
    if (!oDbit.isInitialized())
    {
      // Selects only rows changed locally (local_modified > 0) that belong to the current parent
      // document.
      StringBuilder sb = new StringBuilder();
      sb.append(getSelectString())
        .append(" where local_modified > 0")
        .append(" and doc_row_uid = ?");
      oDbit.setQryString(sb.toString());

      DbQuery oQry = oDbit.getStmtIterate();
      // Parameter 0 takes doc_row_uid, so it must already hold the parent's row UID, for example
      // through SetKeyForParent.
      oQry.setParameter(doc_row_uid, 0);
      oQry.open(errInfo);
    }

    return iterateOnSelf(oDbit, errInfo);
  }

  private void SetReportIdentFromProto(HTRReportIdent oReportIdent)
  {
    // Only the company id is trimmed; year and report number are numeric and copied unchanged.
    fk_report_company_id = oReportIdent.getCompanyId().trim();
    fk_report_year       = oReportIdent.getYear();
    fk_report_nr         = oReportIdent.getReportNr();
  }

  /**
   * Public so setReferences and other callers can fill the report and travel part of the key
   * without a full record.
   */
  public void SetReportTravelIdentFromProto(HTRReportTravelIdent oReportTravelIdent)
  {
    SetReportIdentFromProto(oReportTravelIdent.getReportId());
    fk_travel_nr = oReportTravelIdent.getTravelNr();
  }

  private void SetKeyFromProto(HTRReportTravelExpenseIdent oExpenseIdent)
  {
    SetReportTravelIdentFromProto(oExpenseIdent.getTravelId());
    // The reference date is converted from its protobuf form; together with the row number it
    // completes the expense key.
    fk_expense_ref_date = parse(oExpenseIdent.getRefDate());
    fk_expense_row_nr = oExpenseIdent.getRowNr();
  }

  @Override
  public HTRExpenseTypeIdent getExpenseTypeIdent()
  {
    // Builds the ident from the stored fields; since the setter trims both parts, a round trip
    // returns the trimmed values.
    return HTRExpenseTypeIdent.newBuilder()
                              .setCompanyId(expense_type_company_id)
                              .setTypeId(expense_type_id)
                              .build();
  }

  @Override
  public void setExpenseTypeIdent(HTRExpenseTypeIdent oExpenseTypeIdent)
  {
    expense_type_company_id = oExpenseTypeIdent.getCompanyId().trim();
    expense_type_id         = oExpenseTypeIdent.getTypeId().trim();
  }

  /**
   * Cached country record and the country_id string it was loaded for; a change of country_id is
   * detected by comparing the two.
   */
  private HRCountry country;
  private String countryLoadedId;
  private void loadCountry(errorInfo errInfo)
  {
    // Reloads when nothing is cached or country_id differs from the loaded id, so repeated
    // description calls for one country hit the table once.
    if (country == null || !String.valueOf(country_id).equals(countryLoadedId))
    {
      countryLoadedId = String.valueOf(country_id);
      country = new HRCountry();
      country.setCountryId(country_id);
      // On a failed lookup the cache is cleared but countryLoadedId stays set, so the next call
      // finds country null and queries again.
      if (!country.getByPrimaryKey(errInfo))
        country = null;
    }
  }

  /**
   * City cache keyed by both country id and city id, because a city is read by the pair.
   */
  private HRCity city;
  private String cityLoadedCountryId;
  private String cityLoadedCityId;
  private void loadCity(errorInfo errInfo)
  {
    // Any change to either id forces a reload; a cached city never survives a country change.
    if (city == null
        || !String.valueOf(country_id).equals(cityLoadedCountryId)
        || !String.valueOf(city_id).equals(cityLoadedCityId))
    {
      cityLoadedCountryId = String.valueOf(country_id);
      cityLoadedCityId = String.valueOf(city_id);
      city = new HRCity();
      city.setCountryId(country_id);
      city.setCityId(city_id);
      // As with the country, a missing city leaves city null, so each later call retries the
      // lookup.
      if (!city.getByPrimaryKey(errInfo))
        city = null;
    }
  }

  /**
   * Not cached: each call builds a fresh entity and, for a non-empty slot, queries the table.
   */
  private HREntity loadEntity(IHREntity.EntityType type, errorInfo errInfo)
  {
    HREntity entity = new HREntity();
    // With an empty slot the emptied entity is returned instead of null, so callers get a blank
    // entity and no lookup is made.
    entity.emptyValues();
    if (!StringUtilities.isEmpty(getEntityByType(type))) {
      // The entity is looked up under the report's company id, not a company stored with the
      // entity value.
      entity.setCompanyId(fk_report_company_id);
      entity.setEntityType(type);
      entity.setEntityValue(getEntityByType(type));
      // A failed lookup returns null, which the description getters turn into a null description.
      if (!entity.getByPrimaryKey(errInfo))
        entity = null;
    }
    return entity;
  }

  @Override
  public String getCountryDescription()
  {
    // The error info is discarded; any load failure shows up only as a null description.
    loadCountry(new errorInfo());
    return (country != null) ? country.getDescription() : null;
  }

  @Override
  public String getCityDescription()
  {
    loadCity(new errorInfo());
    return (city != null) ? city.getDescription() : null;
  }

  @Override
  public String getCityOrCountryDescription(Context context)
  {
    loadCountry(new errorInfo());
    loadCity(new errorInfo());
    // Both caches are refreshed first so the helper sees records that match the current ids;
    // either may be null.
    return HRCountryCityHelper.getCityOrCountryDescription(context, city, country, null);
  }

  @Override
  public JobOrderIdent getJobOrderIdent()
  {
    // The company id comes from the report key, and the job order id from the JobOrder entity
    // slot.
    return JobOrderIdent.newBuilder()
                        .setCompanyId(fk_report_company_id)
                        .setJoborderId(getEntityByType(IHREntity.EntityType.JobOrder))
                        .build();
  }

  @Override
  public void setJobOrderIdent(JobOrderIdent oJobOrderIdent)
  {
    // Only the job order id is kept; the company id in the incoming ident is ignored because the
    // report's company is used on output.
    setEntityByType(IHREntity.EntityType.JobOrder, oJobOrderIdent.getJoborderId().trim());
  }

  @Override
  public CostCenterIdent getCostCenterIdent()
  {
    return CostCenterIdent.newBuilder()
                          .setCompanyId(fk_report_company_id)
                          .setCostCenterId(getEntityByType(IHREntity.EntityType.CostCenter))
                          .build();
  }

  @Override
  public void setCostCenterIdent(CostCenterIdent oCostCenterIdent)
  {
    // As with the job order, only the cost center id is stored, in the CostCenter entity slot.
    setEntityByType(IHREntity.EntityType.CostCenter, oCostCenterIdent.getCostCenterId().trim());
  }

  @Override
  public HTRVatRateIdent getInvoiceVatRateIdent()
  {
    return HTRVatRateIdent.newBuilder()
                          .setCompanyId(invoice_vat_rate_company_id)
                          .setVatRateId(invoice_vat_rate_id)
                          .build();
  }

  @Override
  public void setInvoiceVatRateIdent(HTRVatRateIdent oVatRateIdent)
  {
    invoice_vat_rate_company_id = oVatRateIdent.getCompanyId().trim();
    invoice_vat_rate_id         = oVatRateIdent.getVatRateId();
  }

  private void SetInvoiceRowDataFromProto(HTRExpenseInvoiceRowBlock oInvoiceRow)
  {
    // Goes through setInvoiceVatRateIdent so the rate's company id is trimmed like other idents.
    setInvoiceVatRateIdent (oInvoiceRow.getVatRateId());
    invoice_tax_amount      = oInvoiceRow.getTaxAmount();
    invoice_vat_amount      = oInvoiceRow.getVatAmount();
  }

  private void SetAmountBlockFromProto(HTRExpenseAmountBlock oAmountBlock)
  {
    // Amount, currency and domestic amount come from the nested HTRAmountBlock; the two exchange
    // rates come from the outer block.
    amount = oAmountBlock.getAmount().getAmount();
    currency_id = oAmountBlock.getAmount().getCurrencyId().trim();
    domestic_amount = oAmountBlock.getAmount().getDomesticAmount();
    exchange_rate_auto = oAmountBlock.getExchangeRateAuto();
    exchange_rate_user = oAmountBlock.getExchangeRateUser();
  }

  private void setDataFromProto(HTRReportTravelExpenseData oExpenseData)
  {
    // Copies every data field of the record's expense block; the order matters only for the entity
    // slots below.
    doc_row_uid             = oExpenseData.getDocRowUid();
    setExpenseTypeIdent (oExpenseData.getExpense()
                                     .getExpenseTypeId());
    SetInvoiceRowDataFromProto(oExpenseData.getExpense()
                                           .getInvoiceRow());
    SetAmountBlockFromProto(oExpenseData.getExpense()
                                        .getAmount());

    country_id              = oExpenseData.getExpense()
                                          .getCountryId().trim();
    city_id                 = oExpenseData.getExpense()
                                          .getCityId().trim();
    coordinates_value       = oExpenseData.getExpense()
                                          .getCoordinates().trim();
    checkin_date            = parse(oExpenseData.getExpense()
                                                .getCheckinDate());
    checkout_date           = parse(oExpenseData.getExpense()
                                                .getCheckoutDate());

    // The dedicated job order and cost center fields are written first, so the entity list applied
    // at the end can override them.
    setEntityByType(IHREntity.EntityType.JobOrder, oExpenseData.getExpense()
                                                               .getJoborderId()
                                                               .getJoborderId().trim());
    setEntityByType(IHREntity.EntityType.CostCenter, oExpenseData.getExpense()
                                                               .getCostcenterId()
                                                               .getCostCenterId().trim());
    is_local_branch_office  = oExpenseData.getExpense()
                                          .getIsLocalBranchOffice();
    setCarTypeIdent (oExpenseData.getExpense()
                                 .getCarTypeId());
    setCarModelIdent    (oExpenseData.getExpense()
                                     .getCarModelId());
    setRefundTypeIdent  (oExpenseData.getExpense()
                                     .getRefundTypeId());
    distance_value          = oExpenseData.getExpense()
                                          .getDistanceValue();
    guests_nr               = oExpenseData.getExpense()
                                          .getGuestsNr();
    notes                   = oExpenseData.getExpense()
                                          .getNotes().trim();
    origin                  = oExpenseData.getExpense()
                                          .getOrigin().trim();
    distance                = oExpenseData.getExpense()
                                          .getDistance();
    license_plate           = oExpenseData.getExpense()
                                          .getLicensePlate().trim();
    refuel_amount           = oExpenseData.getExpense()
                                          .getRefuelAmount();
    refuel_quantity         = oExpenseData.getExpense()
                                          .getRefuelQuantity();
    distance_total          = oExpenseData.getExpense()
                                          .getDistanceTotal();
    mileage_start           = oExpenseData.getExpense()
                                          .getMileageStart();
    mileage_end             = oExpenseData.getExpense()
                                          .getMileageEnd();
    travel_car_agreement_id = oExpenseData.getExpense()
                                          .getTravelCarAgreementId().trim();
    joborder_to_be_invoiced = oExpenseData.getExpense()
                                          .getJoborderToBeInvoiced();

    // Applied last: an entry in the list whose type maps to JobOrder or CostCenter replaces the
    // value set above, and entries with unmapped type codes are dropped.
    for (EntityIdent element : oExpenseData.getExpense().getEntitiesList())
      setEntityByType(parse(element.getTypeId()),
                      element.getValue().trim());
  }

  @Override
  public void fromProto(GeneratedMessageV3 oProto)
  {
    // The base class handles its part of the record before the typed fields are read.
    super.fromProto(oProto);

    // oProto must be an HTRReportTravelExpenseRecord, or the cast throws ClassCastException.
    HTRReportTravelExpenseRecord oRecord = (HTRReportTravelExpenseRecord)oProto;
    // The CRC arrives as hex text and is kept parsed in server_crc; toProto writes it back with
    // buildCrcHex.
    server_crc = parseCrcHex(oRecord.getCrc().trim());
    row_uid    = oRecord.getRowUid().trim();

    SetKeyFromProto(oRecord.getHtrKey());
    setDataFromProto(oRecord.getData());
  }

  /**
   * Reads this expense's guest rows into a map from guest type id to guest count, for the guests
   * map of the protobuf block.
   */
  private Map<Integer, Integer> buildGuestsSerializationMap(errorInfo errInfo)
  {
    Map<Integer, Integer> retVal = new HashMap<Integer, Integer>();

    HTRReportTravelExpenseGuestNr guestNr = new HTRReportTravelExpenseGuestNr();
    guestNr.emptyValues();
    // The guest row takes its key from this expense, so the key fields must already be set before
    // iterating.
    guestNr.SetKeyForParent(this);
    // The loop stops when iterateOnNew returns null or an error is recorded.
    for (guestNr = (HTRReportTravelExpenseGuestNr)guestNr.iterateOnNew(errInfo);
         guestNr != null && errInfo.isAllOk();
         guestNr = (HTRReportTravelExpenseGuestNr)guestNr.iterateOnNew(errInfo))
    {
      // If two rows carry the same guest type id, the later row's count overwrites the earlier
      // one.
      retVal.put(guestNr.getMultiGuestTypeId(), guestNr.getGuestsNr());
    }
    // On any error the partial map is dropped, so either all counts are sent or none.
    if (!errInfo.isAllOk())
      retVal.clear();

    return retVal;
  }

  /**
   * Pairs the type, converted to its protobuf id, with the value held in that type's slot.
   */
  private EntityIdent getEntityIdent(IHREntity.EntityType type)
  {
    return EntityIdent.newBuilder()
                         .setTypeId(parse(type))
                         .setValue(getEntityByType(type))
                         .build();
  }

  @Override
  public HTRReportTravelExpenseRecord toProto()
  {
    // Mirrors fromProto: row UID, CRC, key and data are rebuilt from the current fields.
    return HTRReportTravelExpenseRecord.newBuilder()
                                       .setRowUid(row_uid)
                                       .setCrc(buildCrcHex(server_crc))
                                       .setHtrKey(getHTRReportTravelExpenseIdent())
                                       .setData(getHTRReportTravelExpenseData())
                                       .build();
  }

  public HTRReportTravelExpenseIdent getHTRReportTravelExpenseIdent()
  {
    // The travel part of the key comes from getParentIdent; date and row number complete it.
    return HTRReportTravelExpenseIdent.newBuilder()
                                      .setTravelId(getParentIdent())
                                      .setRefDate(parse(fk_expense_ref_date))
                                      .setRowNr(fk_expense_row_nr)
                                      .build();
  }

  public HTRReportTravelExpenseData getHTRReportTravelExpenseData()
  {
    // to server
    return HTRReportTravelExpenseData.newBuilder()
                                     .setDocRowUid(doc_row_uid)
                                     .setExpense(getHTRExpenseDataBlock())
                                     .build();
  }

  public HTRExpenseDataBlock getHTRExpenseDataBlock()
  {
    // Mirrors setDataFromProto field by field, so a field added on one side needs adding on the
    // other.
    HTRExpenseDataBlock.Builder oRetVal = HTRExpenseDataBlock.newBuilder();
    // The guests map is read from the database each time this block is built, with a fresh error
    // info; a read failure just leaves the map empty.
    oRetVal.setExpenseTypeId(getExpenseTypeIdent())
           .setAmount(getHTRExpenseAmountBlock())
           .setCountryId(country_id)
           .setCityId(city_id)
           .setCheckinDate(parse(checkin_date))
           .setCheckoutDate(parse(checkout_date))
           .setIsLocalBranchOffice(is_local_branch_office)
           .setCarTypeId(getCarTypeIdent())
           .setCarModelId(getCarModelIdent())
           .setRefundTypeId(getRefundTypeIdent())
           .setDistanceValue(distance_value)
           .setCoordinates(coordinates_value)
           .setGuestsNr(guests_nr)
           .putAllGuestsNrMap(buildGuestsSerializationMap(new errorInfo()))
           .setNotes(notes)
           .setOrigin(origin)
           .setInvoiceRow(getHTRExpenseInvoiceRowBlock())
           .setDistance(distance)
           .setLicensePlate(license_plate)
           .setRefuelAmount(refuel_amount)
           .setRefuelQuantity(refuel_quantity)
           .setDistanceTotal(distance_total)
           .setMileageStart(mileage_start)
           .setMileageEnd(mileage_end)
           .setTravelCarAgreementId(travel_car_agreement_id)
           .setJoborderToBeInvoiced(joborder_to_be_invoiced)
           .setJoborderId(getJobOrderIdent())
           .setCostcenterId(getCostCenterIdent());

    // Only slots of types from valuesHTR with a non-empty value are listed; setDataFromProto
    // applies this list after the dedicated job order and cost center fields.
    for (IHREntity.EntityType ent_type : IHREntity.EntityType.valuesHTR())
      if (!StringUtilities.isEmpty(getEntityByType(ent_type)))
        oRetVal.addEntities(getEntityIdent(ent_type));

    return oRetVal.build();
  }

  /**
   * Counterpart of SetAmountBlockFromProto: inner amount block plus the user and automatic
   * exchange rates.
   */
  public HTRExpenseAmountBlock getHTRExpenseAmountBlock()
  {
    return HTRExpenseAmountBlock.newBuilder()
                                .setAmount(getAmountBock())
                                .setExchangeRateUser(exchange_rate_user)
                                .setExchangeRateAuto(exchange_rate_auto)
                                .build();
  }

  /**
   * Builds the inner block with amount, domestic amount and currency, matching what
   * SetAmountBlockFromProto reads back.
   */
  public HTRAmountBlock getAmountBock()
  {
    return HTRAmountBlock.newBuilder()
                         .setAmount(amount)
                         .setDomesticAmount(domestic_amount)
                         .setCurrencyId(currency_id)
                         .build();
  }

  /**
   * Travel ident from the report ident and the travel number, the same pair
   * SetReportTravelIdentFromProto fills.
   */
  public HTRReportTravelIdent getParentIdent()
  {
    // to server
    return HTRReportTravelIdent.newBuilder()
                               .setReportId(getHTRReportIdent())
                               .setTravelNr(fk_travel_nr)
                               .build();

  }

  /**
   * Uses the fk_report fields set by SetReportIdentFromProto, so a round trip returns the trimmed
   * company id.
   */
  public HTRReportIdent getHTRReportIdent()
  {
    // to server
    return HTRReportIdent.newBuilder()
                         .setCompanyId(fk_report_company_id)
                         .setYear(fk_report_year)
                         .setReportNr(fk_report_nr)
                         .build();
  }

  @Override
  public HTRRefundTypeIdent getRefundTypeIdent()
  {
    return HTRRefundTypeIdent.newBuilder()
                             .setCompanyId(refund_type_company_id)
                             .setTypeId(refund_type_id)
                             .build();
  }

  @Override
  public void setRefundTypeIdent(HTRRefundTypeIdent oRefundTypeIdent)
  {
    // Only the company id is trimmed here; the type id is stored as received.
    refund_type_company_id = oRefundTypeIdent.getCompanyId().trim();
    refund_type_id         = oRefundTypeIdent.getTypeId();
  }

  @Override
  public HTRCarTypeIdent getCarTypeIdent()
  {
    // to server
    return HTRCarTypeIdent.newBuilder()
                          .setCompanyId(car_type_company_id)
                          .setTypeId(car_type_id)
                          .build();
  }

  @Override
  public void setCarTypeIdent(HTRCarTypeIdent oCarTypeIdent)
  {
    // Both parts of the car type ident are trimmed on input.
    car_type_company_id = oCarTypeIdent.getCompanyId().trim();
    car_type_id         = oCarTypeIdent.getTypeId().trim();
  }

  @Override
  public HTRCarModelIdent getCarModelIdent()
  {
    return HTRCarModelIdent.newBuilder()
                           .setCompanyId(car_model_company_id)
                           .setModelId(car_model_id)
                           .build();
  }

  @Override
  public void setCarModelIdent(HTRCarModelIdent oCarModelIdent)
  {
    // Both parts of the car model ident are trimmed on input.
    car_model_company_id = oCarModelIdent.getCompanyId().trim();
    car_model_id         = oCarModelIdent.getModelId().trim();
  }

  public HTRExpenseInvoiceRowBlock getHTRExpenseInvoiceRowBlock()
  {
    // Counterpart of SetInvoiceRowDataFromProto: VAT rate ident plus VAT and tax amounts.
    return HTRExpenseInvoiceRowBlock.newBuilder()
                                    .setVatRateId(getInvoiceVatRateIdent())
                                    .setVatAmount(invoice_vat_amount)
                                    .setTaxAmount(invoice_tax_amount)
                                    .build();
  }

  @Override
  protected void setReferences(HTRDocumentDao parent)
  {
    // Links a new expense to its parent: the row UID comes from the parent document, and the
    // report and travel key from the head of the owner manager's owner.
    setDocRowUid(((HTRReportTravelDocument)parent).getRowUID());
    // The owner must be an HTRReportTravelDocumentManager, or the cast throws ClassCastException.
    SetReportTravelIdentFromProto(((HTRReportTravelDocumentManager)owner).getOwner()
                                                                         .getHead()
                                                                         .getHTRReportTravelIdent());
  }

  @Override
  public String     getUID()             { return row_uid;              }

  /**
   * The date is the expense reference date, which is part of the ident built by
   * getHTRReportTravelExpenseIdent, so setDate changes the row's key.
   */
  @Override
  public IHRDate    getDate()            { return getFkExpenseRefDate();          }

  @Override
  public void       setDate(IHRDate date){setFkExpenseRefDate(date);}

  @Override
  public String     getJobOrder()
  {
    // Returns the looked-up description, while setJobOrder stores a raw id; each call queries the
    // entity table.
    HREntity entity = loadEntity(IHREntity.EntityType.JobOrder, new errorInfo());
    return (entity != null) ? entity.getEntityDescription() : null;
  }

  @Override
  public void       setJobOrder(String s){ setEntityByType(IHREntity.EntityType.JobOrder, s);        }

  @Override
  public String     getCostCenter()
  {
    // Same as getJobOrder: a database lookup per call, null when the entity is not found.
    HREntity entity = loadEntity(IHREntity.EntityType.CostCenter, new errorInfo());
    return (entity != null) ? entity.getEntityDescription() : null;
  }

  @Override
  public void       setCostCenter(String s){ setEntityByType(IHREntity.EntityType.CostCenter, s);    }

  @Override
  public String     getGenericEntity4()
  {
    // Same lookup pattern for the fourth generic HTR entity slot.
    HREntity entity = loadEntity(IHREntity.EntityType.HTRGenericEntity4, new errorInfo());
    return (entity != null) ? entity.getEntityDescription() : null;
  }

  @Override
  public void       setGenericEntity4(String s){ setEntityByType(IHREntity.EntityType.HTRGenericEntity4, s);    }

  @Override
  public void deleteExpenseGuestNr(errorInfo errInfo)
  {
    // Removes every guest row keyed to this expense.
    HTRReportTravelExpenseGuestNr.deleteBy(this, errInfo);
  }

  /**
   * Deletes local expense rows before a sync and returns the count from executeUpdateDelete. With
   * changed reports it deletes rows of those reports stamped below the sync level; for two reports
   * the SQL holds sync_stamp < ? and two OR'ed key triples, bound as 1 for the level, 2 to 4 for
   * the first report and 5 to 7 for the second.
   */
  public static int customSyncTable(int          user_id,
                                    IHRDateRange by_date,
                                    HTRReportIdentList  changed_reports,
                                    DbSyncContext     sync_context,
                                    errorInfo      errInfo)
  {
    DbStatement dss = DbSelector.get().createStatement();

    StringBuilder sb = new StringBuilder();
    sb.append("delete from ").append(getTableNameSTATIC()).append("\nwhere ");

    // A null or empty list selects the date-range branch: rows whose travel head no longer exists,
    // plus rows of reports overlapping by_date that are stamped below the sync level.
    if (changed_reports != null && !changed_reports.isEmpty())
    {
      sb.append("\nsync_stamp < ?")
        .append("\nand (")
        .append(StringUtilities.join(" or ", Collections.nCopies(changed_reports.getProtoArray().size(),
                                                                 "(fk_report_company_id = ? and fk_report_year = ? and fk_report_nr = ?)")))
        .append("\n) ");
    }
    else
    {
      // rows whose travel no longer exists, or stale rows of reports within the date range
      sb.append("\nnot exists (")
        .append("\n     select 1 from ").append(HTRReportTravelHead.getTableNameSTATIC()).append(" x ")
        .append("\n     where x.report_company_id = ").append(getTableNameSTATIC()).append(".fk_report_company_id")
        .append("\n     and x.report_year = ").append(getTableNameSTATIC()).append(".fk_report_year")
        .append("\n     and x.report_nr = ").append(getTableNameSTATIC()).append(".fk_report_nr")
        .append("\n     and x.report_travel_nr = ").append(getTableNameSTATIC()).append(".fk_travel_nr")
        .append("\n)")
        .append("\nor")
        .append("\n(exists (")
        .append("\n     select 1 from ").append(HTRReportHead.getTableNameSTATIC()).append(" y ")
        .append("\n     where y.company_id = ").append(getTableNameSTATIC()).append(".fk_report_company_id")
        .append("\n     and y.year = ").append(getTableNameSTATIC()).append(".fk_report_year")
        .append("\n     and y.report_nr = ").append(getTableNameSTATIC()).append(".fk_report_nr")
        .append("\n     and y.end_date >= ? and y.start_date <= ?")
        .append("\n )")
        .append("\n and sync_stamp < ?")
        .append("\n)");
    }

    // The bind branch repeats the test used to build the SQL, so the placeholders and bound values
    // stay aligned.
    dss.setSqlString(sb.toString());
    if (changed_reports != null && !changed_reports.isEmpty())
    {
      // The date-range branch binds by_date's start and end against y.end_date >= ? and
      // y.start_date <= ?, an overlap test, then the sync level; by_date must not be null there.
      dss.bind(sync_context.getSyncLevel(errInfo), 1, errInfo);
      // each report binds its three key parameters after the previous ones
      int param = 2;
      // Company id is trimmed before binding so it matches the trimmed values stored by fromProto.
      for (HTRReportIdent report : changed_reports.getProtoArray())
        dss.bind(report.getCompanyId().trim(), param++, errInfo)
           .bind(report.getYear(), param++, errInfo)
           .bind(report.getReportNr(), param++, errInfo);
    }
    else
      dss.bind(by_date.getStartDate(), 1, errInfo)
         .bind(by_date.getEndDate(), 2, errInfo)
         .bind(sync_context.getSyncLevel(errInfo), 3, errInfo);

    return dss.executeUpdateDelete(errInfo);
  }

  /**
   * Writes each incoming record with its guest rows; the first error stops processing, and records
   * already written stay in the table.
   */
  public void processProtoArray(List<HTRReportTravelExpenseRecord> oAnswerArray,
                                DbSyncContext sync_context,
                                errorInfo errInfo)
  {
    // insert / replace all the incoming records to DB with new sync_stamp
    HTRReportTravelExpenseGuestNr guestNr = new HTRReportTravelExpenseGuestNr();
    for (HTRReportTravelExpenseRecord record : oAnswerArray)
    {
      // Clears values left by the previous record so nothing carries over into the next row.
      emptyValues();
      fromProto(record);
      // The stamp is set before doReplace so the stored row carries the current sync stamp.
      sync_context.setSyncStamp(this);
      doReplace(errInfo);
      if (!errInfo.isAllOk())
        break;

      // Guest rows are written after their expense and keyed to it through SetKeyForParent; guest
      // rows of types absent from the map are not removed here.
      for (int typeId : record.getData().getExpense().getGuestsNrMapMap().keySet())
      {
        int guests_nr = record.getData().getExpense().getGuestsNrMapMap().get(typeId);
        guestNr.emptyValues();
        guestNr.SetKeyForParent(this);
        guestNr.setMultiGuestTypeId(typeId);
        guestNr.setGuestsNr(guests_nr);
        sync_context.setSyncStamp(guestNr);
        guestNr.doReplace(errInfo);
        // This break only leaves the guest loop; the check after it stops the outer loop as well.
        if (!errInfo.isAllOk())
          break;
      }
      if (!errInfo.isAllOk())
        break;
    }
  }

  @Override
  public void onEntitySet(IHREntity.EntityType type, String value)
  {
    // Entity hooks read and write the same ent_ slots as the rest of the class, so unmapped codes
    // behave the same way.
    setEntityByType(type, value);
  }

  @Override
  public IHRDate getReferenceDate()
  {
    // The reference date is the expense reference date that also forms part of the key.
    return getFkExpenseRefDate();
  }

  @Override
  public String onEntityGet(IHREntity.EntityType type)
  {
    return getEntityByType(type);
  }

  @Override
  public double getPercentage()
  {
    // Expenses carry no percentage: the getter returns 0, hasPercentage reports false and
    // setPercentage ignores its argument.
    return 0;
  }

  @Override
  public boolean hasPercentage()
  {
    return false;
  }

  @Override
  public void setPercentage(double d)
  {

  }
}
