/*
 * Models one expense row of a travel-expense document and keeps its type-dependent state
 * consistent as the user edits it. A document manager held in owner supplies expense types, VAT
 * rates, allowed dates, configuration and the employee, and is told when the date or data changes.
 * Setting the date or the expense type starts a chain of steps: currency validation, fixed-amount
 * handling, default VAT rate and supplier, clearing of guests, and a fresh invoice tax/VAT split
 * computed by onExpenseRowAmountChanged and pushed to the row listener. Cached objects (type, VAT
 * rate, country, city, error record) are rebuilt from the stored idents by doLoadData. validate
 * gathers every failed rule into errorInfo rather than stopping at the first one. Subclasses
 * supply the stored getters and setters.
 */
package com.renvalor.hrobjects.HTR.workobjects;

import android.content.Context;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commoninterfaces.error.IErrorItem;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.datetime.HRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.error.errorItem;
import com.renvalor.commonobjects.exceptions.IllegalConditionException;
import com.renvalor.commonobjects.math.MathUtilities;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.hrinterfaces.GTL.IHREntity;
import com.renvalor.hrinterfaces.HTR.IHRExpenseTypeHTR;
import com.renvalor.hrinterfaces.HTR.IHRVatRateHTR;
import com.renvalor.hrinterfaces.HTR.IHTREmployeeTravelAssignedCar;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRAccountingReferenceBO;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRAccountingReferenceMgr;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRAccountingReferenceUI;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRExpenseAmountBlockUI;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRExpenseGuestsMgr;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRExpenseTypeIdentWrapper;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRExpenseUI;
import com.renvalor.hrinterfaces.IHRDbBidirectionalSE;
import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrinterfaces.enums.HRvalues;
import com.renvalor.hrobjects.GTL.HREntitiesMgr;
import com.renvalor.hrobjects.HRBidirectionalQueuableDaoUID;
import com.renvalor.hrobjects.HRCity;
import com.renvalor.hrobjects.HRCountry;
import com.renvalor.hrobjects.HRDbBidirectionalSE;
import com.renvalor.hrobjects.HTR.HRCompanyDocumentTypeHTR;
import com.renvalor.hrobjects.HTR.HRExpenseTypeHTR;
import com.renvalor.hrobjects.HTR.HRExpenseTypeHTRFixedAmount;
import com.renvalor.hrobjects.HTR.HRSupplierHTR;
import com.renvalor.hrobjects.HTR.HRVatRateHTR;
import com.renvalor.hrobjects.HTR.HTRCreditCardTrans;
import com.renvalor.hrobjects.R;
import com.renvalor.hrprotobuf.htr.HrHtrData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Abstract base for expense rows. It passes itself to the amount block, the accounting reference
 * block and the guests manager so that they can call back for the date, the currency and the row's
 * identity. The container interfaces let those blocks reach the row's accounting references and
 * amount callbacks.
 */
public abstract class HTRExpenseDao extends HRBidirectionalQueuableDaoUID implements IHTRExpenseUI
		,IHTRExpenseAmountBlockContainer
		,IHTRAccountingReferenceContainer
		,IHTRAccountingReferenceContainerProvider
{
	/**
	 * Document manager for this row. getDistanceUnit, doLoadData and the VAT/type lookups fall
	 * back to a default when it is null. getAllowedDates, doSetDate, getEmpIdent and the
	 * mandatory-invoice checks use it directly, so those calls need it set.
	 */
	protected HTRDocumentManager owner;
	/**
	 * Resolved object for the stored expense type ident. While it is null, every has* capability
	 * check in this class returns false.
	 */
	IHRExpenseTypeHTR expense_type;
	/**
	 * Resolved object for the stored invoice VAT rate ident. Null means no rate has been chosen,
	 * and onExpenseRowAmountChanged then treats the rate as 0%.
	 */
	IHRVatRateHTR vat_rate;
	/**
	 * Row error record loaded at the end of doLoadData. It is reported through hasOwnErrors,
	 * getOwnError and getAllErrors.
	 */
	HRDbBidirectionalSE error;
	/**
	 * Set when the expense type has a fixed amount. While it is true, canChangeExpenseType returns
	 * false.
	 */
	boolean is_fixed_amount;
	HTRExpenseAmountBlock amount_block;
	/**
	 * Raised after every edit in initNew, doSetDate, doSetExpenseType and
	 * onExpenseRowAmountChanged. Nothing in this class lowers it again.
	 */
	boolean need_save;
	/**
	 * Accounting reference manager for this row. This class never assigns it, yet validate and
	 * doDeleteAccountinReferences dereference it, so it has to be set before they run.
	 */
	protected HTRAccountingReferenceMgr accounting_reference_mgr;
	/**
	 * Block that holds this row's accounting entity tuple. It is created with the manager's
	 * config, or with null when there is no owner.
	 */
	HTRAccountingReferenceBlock accounting_reference;
	/**
	 * Country and city lookups cached by doLoadData. Each is fetched only while the field is still
	 * null.
	 */
	HRCountry country;
	HRCity city;
	/**
	 * Notified with the new rate in setInvoiceVatRate and with the tax and VAT amounts in
	 * onExpenseRowAmountChanged. It may be null.
	 */
	IHTRExpenseUI.ExpenseRowDataChangedListener expense_row_data_changed_listener;
	HTRExpenseGuestsMgr guests_manager;

	/**
	 * Builds the amount block, the accounting reference block and the guests manager with this row
	 * as their parent. None of them reads the stored fields yet; initNew or doLoadData fills them
	 * in later.
	 */
	protected HTRExpenseDao(HTRDocumentManager owner)
	{
		super();

		this.owner = owner;
		this.amount_block = new HTRExpenseAmountBlock(this);
		this.accounting_reference = new HTRAccountingReferenceBlock(this, owner != null ? owner.config : null);
		this.guests_manager = new HTRExpenseGuestsMgr(this);
	}

	/**
	 * Lets a subclass link the new row to the document it is created from. initNew calls it right
	 * after the local draft exists.
	 */
	protected abstract void setReferences(HTRDocumentDao origin_document);

	/**
	 * Order matters here. The date comes from the origin document's manager, then the row is
	 * cleared and a local draft is created before any field is set. doSetDate runs before the
	 * amount block is initialized and before setCarData and the accounting entities load, because
	 * those use the row's date (getHistoryDate and getEntitiesDateRange).
	 */
	void initNew(HTRDocumentDao origin_document, errorInfo error)
	{
		IHRDate new_expense_date = origin_document.owner.getNewExpenseDate();
		emptyValues();
		CreateLocalDraft(error);
		setReferences(origin_document);
		//initialize license plate:
		setLicensePlate(origin_document.owner.config.getEmployeeHistoryHTR(getEmpIdent(), new_expense_date).getDefaultLicensePlate());
		//initialize date and currency:
		doSetDate(new_expense_date, error);
		//initialize amount block:
		this.amount_block.initialize_fields();
		//initialize car data:
		setCarData(error);
		//Initialize accounting references (auto):
		this.accounting_reference.doLoadEntities(error);
		//
		this.need_save = true;
	}

	/**
	 * Rebuilds the cached objects after the stored fields have been read. Type and VAT rate are
	 * resolved through owner and are null without one. Country, city and the error record load
	 * only if the accounting entities loaded without error. An early return on a failed lookup
	 * leaves the later fields unset for this call.
	 */
	void doLoadData(errorInfo error)
	{
		//initialize amount block fields dependent data:
		this.amount_block.initialize_fields_data();
		//expense type:
		this.expense_type = this.owner != null ? this.owner.getExpenseType(getExpenseTypeIdent()) : null;
		// This flag looks only at the type's fixed-amount setting, not at the date.
		// doHandleFixedAmount also requires a fixed amount for the date that has a currency.
		this.is_fixed_amount = this.expense_type != null && ((HRExpenseTypeHTR) this.expense_type).getHasFixedAmount();
		//vat rate:
		this.vat_rate = (this.owner != null ? this.owner.getVatRate(getInvoiceVatRateIdent()) : null);
		//load tuple entities:
		this.accounting_reference.doLoadEntities(error);

		// Skips all the lookups below when loading the accounting entities has already put an
		// error into errorInfo.
		if(error.isAllOk())
		{
			if(this.country == null)
			{
				// A scratch object is filled and looked up by primary key, and it is kept only if
				// the lookup succeeds. A failed lookup therefore leaves country null, and the next
				// doLoadData call tries again.
				HRCountry country = new HRCountry();
				country.emptyValues();
				country.setCountryId(this.getCountryId());
				country.getByPrimaryKey(error);
				if(!error.isAllOk())
					return;
				this.country = country;
			}

			if(this.city == null)
			{
				HRCity city = new HRCity();
				city.emptyValues();
				city.setCityId(this.getCityId());
				// The city key is the pair of city id and country id, so both come from the row.
				city.setCountryId(this.getCountryId());
				city.getByPrimaryKey(error);
				if(!error.isAllOk())
					return;
				this.city = city;
			}

			// Reached only when both lookups succeeded. Without that, error stays as it was and
			// hasOwnErrors keeps its old answer.
			this.error = getErrorDao(error);
		}
	}

	/**
	 * Clears the fixed-amount flag first, so a type without a fixed amount, or with none for this
	 * date, unlocks the type. When a fixed amount applies, its currency and value go to both the
	 * document's amount block and this row's block, which needs owner and owner.document to be
	 * non-null. A missing currency adds a native error and leaves the flag false.
	 */
	protected void doHandleFixedAmount(IHRExpenseTypeHTR expense_type, IHRDate date, errorInfo error)
	{
		this.is_fixed_amount = false;
		if(expense_type != null)
		{
			HRExpenseTypeHTR expense_delegate = ((HRExpenseTypeHTR) expense_type);
			if(expense_delegate.getHasFixedAmount())
			{
				// Returns null when the type has no fixed amount for this date. The row then keeps
				// its current amount and the flag stays false.
				HRExpenseTypeHTRFixedAmount fixed = expense_delegate.getFixedAmount(date, true);
				if(fixed != null)
				{
					if(StringUtilities.isEmpty(fixed.getCurrencyId()))
						error.addError(new errorItem().setNativeErrorMessage("FIXED AMOUNT CURRENCY MISSING !"));
					else
					{
						this.is_fixed_amount = true;
						// The document block is updated first, then the row block, and both get
						// the same currency and value. For example, a fixed 15.00 in currency X
						// sets 15.00 X on both blocks.
						this.owner.document.AmountBlock().doSetAmountCurrencyId(fixed.getCurrencyId(), error);
						this.owner.document.AmountBlock().setAmountValue(fixed.getAmount());
						this.AmountBlock().doSetAmountCurrencyId(fixed.getCurrencyId(), error);
						this.AmountBlock().setAmountValue(fixed.getAmount());
					}
				}
			}
		}
	}

	/**
	 * Preselects the agreement only when exactly one assigned car exists for the row's date. With
	 * zero or several cars, the field is left unchanged.
	 */
	private void setCarData(errorInfo error)
	{
		List<IHTREmployeeTravelAssignedCar> cars = this.doListAssignedFuelCard(error);
		if(cars.size() == 1)
			this.setTravelCarAgreementId(cars.get(0).getItemIdentityValue());
	}

	public abstract void setDate(IHRDate date);

	/**
	 * Returns 0 when the row has no manager.
	 */
	@Override
	public int getDistanceUnit()
	{
		return this.owner != null ? this.owner.getRefDistanceUnit() : 0;
	}

	@Override
	public IHRDateRange getAllowedDates()
	{
		return this.owner.getExpenseAllowedDates();
	}

	/**
	 * Stores the date, then validates the currency and exchange rates for it. Next it applies the
	 * fixed amount valid on that date again and marks the row for a local update. The manager is
	 * notified only for a non-null, non-zero date. The result reflects the currency validation
	 * only; fixed-amount problems show up only in errorInfo.
	 */
	@Override
	public boolean doSetDate(IHRDate date, errorInfo error)
	{
		setDate(date);
		//must set currency and exchange rates for the given date:
		boolean result = this.amount_block.validate_currency(date, error);
		//the fixed amount expense are bound to date to take the amount valid for given date: must re-set fixed amount expense type:
		doHandleFixedAmount(this.expense_type, date, error);
		setLocalStatusUpdate();
		this.need_save = true;
		//notify the manager only if we have a valid date
		if(date != null && !date.isZero())
			this.owner.onDateChanged(this, date, error);
		return result;
	}

	@Override
	public List<IHRExpenseTypeHTR> listAllowedExpenseTypes()
	{
		return this.owner.listExpenseTypes();
	}

	public abstract HrHtrData.HTRExpenseTypeIdent getExpenseTypeIdent();
	public abstract void setExpenseTypeIdent(HrHtrData.HTRExpenseTypeIdent value);
	@Override
	public IHRExpenseTypeHTR getExpenseType() { return this.expense_type; }
	/**
	 * Resolves the ident through owner. An unknown ident, or no owner, leaves the row unchanged,
	 * and need_save is not raised.
	 */
	@Override
	public void doSetExpenseType(IHTRExpenseTypeIdentWrapper expense_type_ident, errorInfo error)
	{
		IHRExpenseTypeHTR expense_type = this.owner != null ? this.owner.getExpenseType(expense_type_ident.getProto()) : null;
		if(expense_type != null)
			doSetExpenseType(expense_type, error);
	}
	/**
	 * Initialisation runs only when no type was set before or when the new type is a different
	 * item. Selecting the same type again only stores the ident and raises need_save. expense_type
	 * must not be null, because getIdent is read from it at once.
	 */
	@Override
	public void doSetExpenseType(IHRExpenseTypeHTR expense_type, errorInfo error)
	{
		boolean must_init_domestic_amount = (this.expense_type == null ? true : !this.expense_type.isItemTheSame(expense_type));
		this.expense_type = expense_type;
		setExpenseTypeIdent(this.expense_type.getIdent().getProto());
		if(must_init_domestic_amount)
		{
			doHandleFixedAmount(this.expense_type, getDate(), error);
			// The type's default VAT rate is applied only when owner resolves it.
			// setInvoiceVatRate also computes the tax and VAT split again.
			IHRVatRateHTR vat_rate = this.owner != null ? this.owner.getVatRate(((HRExpenseTypeHTR) this.expense_type).getDefaultVatRateIdent()) : null;
			if(vat_rate != null)
				setInvoiceVatRate(vat_rate);

			//Set Default Supplier
			HRSupplierHTR supplier = new HRSupplierHTR();
			supplier.SetKeyFromProto(((HRExpenseTypeHTR) this.expense_type).getDefaultSupplierIdent());
			if (supplier.getByPrimaryKey(error) && error.isAllOk())
				this.getManager().getDocument().setSupplier(supplier);

			//Delete the current guest.
			this.guests_manager.empty();

			// CopyDataFromCreditCardTrans calls doSetExpenseType again with the same type. By then
			// must_init_domestic_amount is false, so that inner call only stores the ident, and
			// there is no recursion.
			if(hasLinkedCreditCardTransaction())
				CopyDataFromCreditCardTrans(this.getManager().credit_card_trans, expense_type, error);
		}
		this.need_save = true;
	}
	public abstract String getOrigin();
	public abstract void setOrigin(String value);

	/**
	 * True only when there is a manager, a document, a credit card transaction on the manager, and
	 * the document itself reports the link.
	 */
	protected boolean hasLinkedCreditCardTransaction()
	{
		return this.owner != null && this.owner.document != null
				&& this.owner.credit_card_trans != null
				&& this.owner.document.hasLinkedCreditCardTransaction();
	}

	@Override
	public String getCustomerId()
	{
		return "";
	}

	@Override
	public String getReasonId()
	{
		return "";
	}

	@Override
	public IHTRAccountingReferenceUI AccountingReference() { return this.accounting_reference; }

	@Override
	public boolean hasLocalBranchOffice()
	{
		return this.expense_type != null && ((HRExpenseTypeHTR) this.expense_type).getHasInOutPlaceExpense();
	}

	/**
	 * Builds the range even when one of the dates is null, unlike getCheckInOutRange, which falls
	 * back to a sentinel.
	 */
	@Override
	public IHRDateRange getCheckinOutDateRange()
	{
		return new HRDateRange(this.getCheckinDate(),this.getCheckoutDate());
	}

	@Override
	public void setCheckinOutDateRange(IHRDateRange date_range)
	{
		this.setCheckinDate(date_range.getStartDate());
		this.setCheckoutDate(date_range.getEndDate());
	}

	/**
	 * If either date is null, returns the one-day range of the zero date. validate compares
	 * against that same sentinel to detect missing check-in/out dates.
	 */
	private IHRDateRange getCheckInOutRange()
	{
		return this.getCheckinDate() != null && this.getCheckoutDate() != null ? new HRDateRange(this.getCheckinDate(), this.getCheckoutDate()) : HRDate.zero().toOneDayRange();
	}

	@Override
	public IHTRExpenseAmountBlockUI AmountBlock() { return this.amount_block; }

	/**
	 * Needs owner and its company_config to be non-null, since both are read without a check.
	 */
	@Override
	public boolean hasInvoiceRowData() { return this.owner.hasInvoice() && this.owner.company_config.getHasAdditionalInvoiceFields(); }
	/**
	 * The three mandatory-invoice checks are keyed by the document type id. Each returns false
	 * when there is no company config or no document type.
	 */
	@Override
	public boolean hasMandatoryInvoiceFieldRowInvoiceVatRate() { return  this.owner.company_config != null && this.owner.document.document_type!=null && this.owner.company_config.hasMandatoryInvoiceFieldRowInvoiceVatRate(this.owner.document.document_type.getTypeId()); }
	@Override
	public boolean hasMandatoryInvoiceFieldRowInvoiceTaxAmount() { return this.owner.company_config != null && this.owner.document.document_type!=null && this.owner.company_config.hasMandatoryInvoiceFieldRowInvoiceTaxAmount(this.owner.document.document_type.getTypeId()); }
	@Override
	public boolean hasMandatoryInvoiceFieldRowInvoiceVatAmount() { return this.owner.company_config != null && this.owner.document.document_type!=null && this.owner.company_config.hasMandatoryInvoiceFieldRowInvoiceVatAmount(this.owner.document.document_type.getTypeId()); }
	@Override
	public boolean canChangeGenericEntity4()
	{
		return true;
	}
	@Override
	public boolean canChangeJobOrder()
	{
		return true;
	}
	/**
	 * Returns false as soon as the row's origin equals one of the banned cost-center origins. Any
	 * other origin allows the change.
	 */
	@Override
	public boolean canChangeCostCenter()
	{
		for(String banned_origin : HRvalues.HTR.EXPENSE_ORIGINS_BANNED_COST_CENTER)
		{
			if(StringUtilities.Equal(getOrigin(), banned_origin))
				return false;
		}
		return true;
	}

	@Override
	public List<IHRVatRateHTR> listAllowedVatRates()
	{
		return this.owner.listVatRates();
	}

	@Override
	public IHRVatRateHTR getInvoiceVatRate()
	{
		return this.vat_rate;
	}

	/**
	 * Stores the rate and its ident, notifies the listener, and only then computes the amounts
	 * again, so the split uses the new rate. vat_rate must not be null, because its ident is read.
	 */
	@Override
	public void setInvoiceVatRate(IHRVatRateHTR vat_rate)
	{
		this.vat_rate = vat_rate;

		setInvoiceVatRateIdent(vat_rate.getIdent());

		if(this.expense_row_data_changed_listener != null)
			this.expense_row_data_changed_listener.onVatRateChanged(this.vat_rate);

		onExpenseRowAmountChanged();
	}

	/**
	 * Formats with the amount block's currency, so the tax amount shows in the row's currency.
	 */
	@Override
	public String getInvoiceTaxFormattedAmount()
	{
		return this.amount_block.currency_amount.getFormattedValue(getInvoiceTaxAmount());
	}

	@Override
	public String getInvoiceVatFormattedAmount()
	{
		return this.amount_block.currency_amount.getFormattedValue(getInvoiceVatAmount());
	}

	/**
	 * True when the type has the single-guest flag or a non-empty list of multi-guest types.
	 */
	@Override
	public boolean hasExpenseGuests()
	{
		return this.expense_type != null && (((HRExpenseTypeHTR)this.expense_type).getHasGuest() || (((HRExpenseTypeHTR)this.expense_type).getMultiGuestTypes() != null && ((HRExpenseTypeHTR) this.expense_type).getMultiGuestTypes().size() > 0));
	}

	public abstract int getGuestsNr();

	public abstract void setGuestsNr(int value);

	@Override
	public IHTRExpenseGuestsMgr getExpenseGuestsMgr()
	{
		return this.guests_manager;
	}

	public abstract void deleteExpenseGuestNr(errorInfo error);

	@Override
	public boolean hasMandatoryDistance()
	{
		return this.expense_type != null && ((HRExpenseTypeHTR) this.expense_type).getHasMandatoryDistance();
	}

	@Override
	public boolean hasDistance()
	{
		return this.expense_type != null && ((HRExpenseTypeHTR) this.expense_type).getHasDistance();
	}

	public abstract int getDistanceValue();

	@Override
	public boolean hasMandatoryLocation()
	{
		return this.expense_type != null && ((HRExpenseTypeHTR) this.expense_type).getHasMandatoryPlace();
	}

	@Override
	public boolean hasLocation()
	{
		return this.expense_type != null && ((HRExpenseTypeHTR) this.expense_type).getHasPlace();
	}

	@Override
	public boolean hasCheckInOutDates()
	{
		return this.expense_type != null && ((HRExpenseTypeHTR) this.expense_type).getHasDates();
	}

	@Override
	public boolean hasMandatoryCheckInOutDates()
	{
		return this.expense_type != null && ((HRExpenseTypeHTR) this.expense_type).getHasMandatoryDates();
	}

	@Override
	public boolean hasMandatoryNotes()
	{
		return this.expense_type != null && ((HRExpenseTypeHTR) this.expense_type).getHasMandatoryNotes();
	}

	@Override
	public boolean hasLicensePlate()
	{
		return this.expense_type != null && ((HRExpenseTypeHTR) this.expense_type).getHasLicensePlate();
	}

	@Override
	public boolean hasMandatoryLicensePlate()
	{
		return this.expense_type != null && ((HRExpenseTypeHTR) this.expense_type).getHasMandatoryLicensePlate();
	}

	@Override
	public boolean hasAssignedCarData()
	{
		return this.expense_type != null && ((HRExpenseTypeHTR) this.expense_type).getHasAssignedCarData();
	}

	@Override
	public boolean hasPoolCarData()
	{
		return this.expense_type != null && ((HRExpenseTypeHTR) this.expense_type).getHasPoolCarData();
	}

	@Override
	public boolean hasMandatoryAssignedCarData()
	{
		return this.expense_type != null && ((HRExpenseTypeHTR) this.expense_type).getHasMandatoryAssignedCarData();
	}

	@Override
	public boolean hasMandatoryPoolCarData()
	{
		return this.expense_type != null && ((HRExpenseTypeHTR) this.expense_type).getHasMandatoryPoolCarData();
	}

	/**
	 * Lists the employee's assigned cars over a one-day range at the row's date. The error
	 * parameter is not consulted.
	 */
	@Override
	public List<IHTREmployeeTravelAssignedCar> doListAssignedFuelCard(errorInfo error)
	{
		return this.owner.config.listTravelAssignedCar(this.owner.employee.getEmpIdent(), new HRDateRange(getHistoryDate(), getHistoryDate()));
	}

	public abstract HrHtrData.HTRCarTypeIdent getCarTypeIdent();
	public abstract HrHtrData.HTRCarModelIdent getCarModelIdent();
	public abstract HrHtrData.HTRRefundTypeIdent getRefundTypeIdent();
	public abstract HrHtrData.HTRVatRateIdent getInvoiceVatRateIdent();
	public abstract void setCarTypeIdent(HrHtrData.HTRCarTypeIdent value);
	public abstract void setCarModelIdent(HrHtrData.HTRCarModelIdent value);
	public abstract void setRefundTypeIdent(HrHtrData.HTRRefundTypeIdent value);
	public abstract void setInvoiceVatRateIdent(HrHtrData.HTRVatRateIdent ident);
	public abstract void setInvoiceTaxAmount(double value);
	public abstract void setInvoiceVatAmount(double value);
	public abstract void setDistanceValue(int value);

	@Override
	public void setExpenseRowDataChangedListener(IHTRExpenseUI.ExpenseRowDataChangedListener listener)
	{
		this.expense_row_data_changed_listener = listener;
	}

	/**
	 * Requires that the row itself can be updated, that the manager allows changes, and that the
	 * parent document can be updated.
	 */
	@Override
	public boolean canChange()
	{
		return canUpdate() && this.getManager().allow_change_manager() && this.getManager().document.canUpdate();
	}

	@Override
	public boolean canDeleteThis()
	{
		// The manager decides whether this row can be deleted, and false is passed as its second
		// argument.
		return this.getManager().canDeleteExpense(this, false);
	}

	/**
	 * When the question is not about the expense, the answer is always true. For the expense, the
	 * type must exist and have its accounting-reference flag set.
	 */
	@Override
	public boolean hasAccountingReference(boolean for_expense)
	{
		if(for_expense)
		{
			if(this.expense_type == null || !((HRExpenseTypeHTR) this.expense_type).getHasAccRef())
				return false;
		}
		return true;
	}

	/**
	 * Always false, so any caller comparing content sees every row as changed.
	 */
	@Override
	public boolean isContentTheSame(IHTRExpenseUI item)
	{
		return false;
	}

	/**
	 * Identity comparison: two rows are the same item only if they are the same object.
	 */
	@Override
	public boolean isItemTheSame(IHTRExpenseUI item)
	{
		return this == item;
	}

	@Override
	public boolean hasDate()
	{
		return true;
	}

	@Override
	public boolean hasExchangeRateUser()
	{
		return true;
	}

	/**
	 * The type must enable check-in/out dates, and the origin must not be one of the banned
	 * check-in/out origins.
	 */
	@Override
	public boolean canChangeCheckInOutDates()
	{
		boolean banned_origin = false;
		for(String origin : HRvalues.HTR.EXPENSE_ORIGINS_BANNED_CHECKINOUT)
		{
			if(StringUtilities.Equal(getOrigin(), origin))
			{
				banned_origin = true;
				break;
			}
		}
		return this.hasCheckInOutDates() && !banned_origin;
	}

	/**
	 * hasDate is always true here, so only a banned origin blocks changing the date.
	 */
	@Override
	public boolean canChangeDate()
	{
		boolean banned_origin = false;
		for(String origin : HRvalues.HTR.EXPENSE_ORIGINS_BANNED_DATE)
		{
			if(StringUtilities.Equal(getOrigin(), origin))
			{
				banned_origin = true;
				break;
			}
		}
		return this.hasDate() && !banned_origin;
	}

	/**
	 * A row locked to a fixed amount, or with a banned origin, cannot change its type.
	 */
	@Override
	public boolean canChangeExpenseType()
	{
		boolean banned_origin = false;
		for(String origin : HRvalues.HTR.EXPENSE_ORIGINS_BANNED_EXPENSE_TYPE)
		{
			if(StringUtilities.Equal(getOrigin(), origin))
			{
				banned_origin = true;
				break;
			}
		}
		return !this.is_fixed_amount && !banned_origin;
	}

	@Override
	public boolean canChangeNotes()
	{
		return true;
	}

	/**
	 * Runs every rule and adds one errorItem per failure, with a numeric tag and a message
	 * resource. Because of && short-circuiting at the end, the amount block is validated only if
	 * every earlier rule passed, and the guests only if the amount block passed too.
	 */
	@Override
	public boolean validate(Context context, errorInfo error)
	{
		boolean result = true;

		if(getExpenseType() == null)
		{
			errorItem item = new errorItem();
			item.setTag(130);
			item.setErrorType(IErrorItem.errorType.Validation);
			item.setNativeErrorMessageId(R.string.htr_expense_type_is_mandatory_error_2);
			error.addError(item);
			result = false;
		}

		// A null date and a zero date both count as missing. The message names the type when one
		// is set.
		if(getDate() == null || getDate().isZero())
		{
			errorItem item = new errorItem();
			item.setTag(114);
			item.setErrorType(IErrorItem.errorType.Validation);
			if(this.expense_type == null)
				item.setNativeErrorMessageId(R.string.htr_expense_date_is_mandatory_error_2_without_expense_type);
			else
				item.setNativeErrorMessageIdWithParams(R.string.htr_expense_date_is_mandatory_error_2, this.expense_type.getItemViewTitle(context));
			error.addError(item);
			result = false;
		}

		if(hasMandatoryCheckInOutDates())
		{
			IHRDateRange check_in_out_range = getCheckInOutRange();
			// Missing dates give the zero sentinel and error 115. Otherwise, any non-zero result
			// from isConsistent gives error 116.
			if(check_in_out_range.isSameRange(HRDate.zero().toOneDayRange()))
			{
				errorItem item = new errorItem();
				item.setTag(115);
				item.setErrorType(IErrorItem.errorType.Validation);
				item.setNativeErrorMessageIdWithParams(R.string.htr_expense_check_in_out_dates_is_mandatory_error_2, this.expense_type.getItemViewTitle(context));
				error.addError(item);
				result = false;
			}
			else if(check_in_out_range.isConsistent() != 0)
			{
				errorItem item = new errorItem();
				item.setTag(116);
				item.setErrorType(IErrorItem.errorType.Validation);
				item.setNativeErrorMessageIdWithParams(R.string.htr_expense_check_in_out_dates_is_not_consistent_error_2, this.expense_type.getItemViewTitle(context));
				error.addError(item);
				result = false;
			}
		}

		// A mandatory location needs both country and city, and each missing one adds its own
		// error (119, 118).
		if(hasMandatoryLocation())
		{
			if(StringUtilities.isEmpty(getCountryId()))
			{
				errorItem item = new errorItem();
				item.setTag(119);
				item.setErrorType(IErrorItem.errorType.Validation);
				item.setNativeErrorMessageIdWithParams(R.string.htr_expense_country_is_mandatory_error_2, this.expense_type.getItemViewTitle(context));
				error.addError(item);
				result = false;
			}
			if(StringUtilities.isEmpty(getCityId()))
			{
				errorItem item = new errorItem();
				item.setTag(118);
				item.setErrorType(IErrorItem.errorType.Validation);
				item.setNativeErrorMessageIdWithParams(R.string.htr_expense_city_is_mandatory_error_2, this.expense_type.getItemViewTitle(context));
				error.addError(item);
				result = false;
			}
		}
		else if(hasLocation() && !StringUtilities.isEmpty(getCountryId()) && StringUtilities.isEmpty(getCityId()))
		{
			// An optional location still needs a city once a country has been entered. It shares
			// tag 118 with the mandatory city error.
			errorItem item = new errorItem();
			item.setTag(118);
			item.setErrorType(IErrorItem.errorType.Validation);
			item.setNativeErrorMessageId(R.string.htr_expense_city_is_mandatory_when_country_specified);
			error.addError(item);
			result = false;
		}

		// A distance below 0.01 counts as missing, so 0.005 fails and 0.01 passes.
		if(hasMandatoryDistance() && getDistance() < 0.01)
		{
			errorItem item = new errorItem();
			item.setTag(503);
			item.setErrorType(IErrorItem.errorType.Validation);
			item.setNativeErrorMessageIdWithParams(R.string.htr_invalid_mileage_error, this.expense_type.getItemViewTitle(context));
			error.addError(item);
			result = false;
		}

		if(hasMandatoryLicensePlate() && StringUtilities.isEmpty(getLicensePlate()))
		{
			errorItem item = new errorItem();
			item.setTag(504);
			item.setErrorType(IErrorItem.errorType.Validation);
			item.setNativeErrorMessageIdWithParams(R.string.htr_license_plate_is_mandatory_error, this.expense_type.getItemViewTitle(context));
			error.addError(item);
			result = false;
		}

		if(hasMandatoryNotes() && StringUtilities.isEmpty(getNotes()))
		{
			errorItem item = new errorItem();
			item.setTag(120);
			item.setErrorType(IErrorItem.errorType.Validation);
			item.setNativeErrorMessageIdWithParams(R.string.htr_expense_notes_is_mandatory_error_2, this.expense_type.getItemViewTitle(context));
			error.addError(item);
			result = false;
		}

		// The message names the type when one is set, and a generic message is used otherwise.
		if(hasMandatoryInvoiceFieldRowInvoiceVatRate() && this.vat_rate == null)
		{
			errorItem item = new errorItem();
			item.setTag(124);
			item.setErrorType(IErrorItem.errorType.Validation);
			if(this.expense_type == null)
				item.setNativeErrorMessageId(R.string.htr_expense_invoice_vat_rate_is_mandatory_error_2_without_expense_type);
			else
				item.setNativeErrorMessageIdWithParams(R.string.htr_expense_invoice_vat_rate_is_mandatory_error_2, this.expense_type.getItemViewTitle(context));
			error.addError(item);
			result = false;
		}

		// A tax amount below 0.01 counts as missing.
		if(hasMandatoryInvoiceFieldRowInvoiceTaxAmount() && getInvoiceTaxAmount() < 0.01)
		{
			errorItem item = new errorItem();
			item.setTag(121);
			item.setErrorType(IErrorItem.errorType.Validation);
			if(this.expense_type == null)
				item.setNativeErrorMessageId(R.string.htr_expense_invoice_tax_amount_is_mandatory_error_2_without_expense_type);
			else
				item.setNativeErrorMessageIdWithParams(R.string.htr_expense_invoice_tax_amount_is_mandatory_error_2, this.expense_type.getItemViewTitle(context));
			error.addError(item);
			result = false;
		}

		if(hasMandatoryInvoiceFieldRowInvoiceVatAmount() && getInvoiceVatAmount() < 0.01)
		{
			//tax free vat rates need no vat amount
			if(this.vat_rate != null && !((HRVatRateHTR) this.vat_rate).getIsTaxFree())
			{
				errorItem item = new errorItem();
				item.setTag(122);
				item.setErrorType(IErrorItem.errorType.Validation);
				if(this.expense_type == null)
					item.setNativeErrorMessageId(R.string.htr_expense_invoice_vat_amount_is_mandatory_error_2_without_expense_type);
				else
					item.setNativeErrorMessageIdWithParams(R.string.htr_expense_invoice_vat_amount_is_mandatory_error_2, this.expense_type.getItemViewTitle(context));
				error.addError(item);
				result = false;
			}
		}

		if(hasAccountingReference(true))
		{
			// The manager's own validation runs only if every earlier rule passed, because of &&
			// short-circuiting.
			result = result && this.accounting_reference_mgr.validate(context, error);
			// Error when the row has no accounting references and its entity tuple lacks some
			// mandatory entries.
			if(this.accounting_reference_mgr.getAccountingReferences().isEmpty() && !this.accounting_reference.getTuple().areAllMandatorySet())
			{
				errorItem item = new errorItem();
				item.setErrorType(IErrorItem.errorType.Validation);
				item.setNativeErrorMessageId(R.string.htr_accounting_reference_not_empty);
				error.addError(item);
				result = false;
			}
		}

		if(hasJobOrder() || hasCostCenter())
		{
			// Only ForceMandatory requires a job order. Other behaviours accept an empty one.
			if(getEntityMandatoryBehaviourJobOrder() == HREntitiesMgr.EntityMandatoryBehaviour.ForceMandatory && StringUtilities.isEmpty(getJobOrder()))
			{
				errorItem item = new errorItem();
				item.setTag(200);
				item.setErrorType(IErrorItem.errorType.Validation);
				item.setNativeErrorMessageId(R.string.htr_job_order_is_mandatory_error);
				error.addError(item);
				result = false;
			}
			if(getEntityMandatoryBehaviourCostCenter() == HREntitiesMgr.EntityMandatoryBehaviour.ForceMandatory && StringUtilities.isEmpty(getCostCenter()))
			{
				errorItem item = new errorItem();
				item.setTag(201);
				item.setErrorType(IErrorItem.errorType.Validation);
				item.setNativeErrorMessageId(R.string.htr_cost_center_is_mandatory_error);
				error.addError(item);
				result = false;
			}
		}

		// Entity 4 and cost center may not both be filled unless the type allows both together.
		// The message includes the company's caption for entity 4.
		if(hasCostCenter() && hasGenericEntity4() && !allowHtrEntityAndCostCenterTogether()
				&& !StringUtilities.isEmpty(getGenericEntity4()) && !StringUtilities.isEmpty(getCostCenter()))
		{
			errorItem item = new errorItem();
			item.setTag(127);
			item.setErrorType(IErrorItem.errorType.Validation);
			if(this.expense_type == null)
				item.setNativeErrorMessageIdWithParams(R.string.htr_expense_htr_entity_costcenter_together_without_expense_type, getGenericEntity4Caption());
			else
				item.setNativeErrorMessageIdWithParams(R.string.htr_expense_htr_entity_costcenter_together, getGenericEntity4Caption(), this.expense_type.getItemViewTitle(context));
			error.addError(item);
			result = false;
		}

		// With mandatory assigned-car data, the refuel amount, refuel quantity, distance total and
		// starting mileage must all be non-zero. An exact 0.0 comparison is used.
		if(hasAssignedCarData() && hasMandatoryAssignedCarData())
		{
			if(getRefuelAmount() == 0.0)
			{
				errorItem item = new errorItem();
				item.setTag(128);
				item.setErrorType(IErrorItem.errorType.Validation);
				item.setNativeErrorMessageIdWithParams(R.string.htr_expense_refueling_amount_mandatory_error, this.expense_type.getItemViewTitle(context));
				error.addError(item);
				result = false;
			}
			if(getRefuelQuantity() == 0.0)
			{
				errorItem item = new errorItem();
				item.setTag(129);
				item.setErrorType(IErrorItem.errorType.Validation);
				item.setNativeErrorMessageIdWithParams(R.string.htr_expense_refueling_quantity_mandatory_error, this.expense_type.getItemViewTitle(context));
				error.addError(item);
				result = false;
			}
			if(getDistanceTotal() == 0.0)
			{
				errorItem item = new errorItem();
				item.setTag(131);
				item.setErrorType(IErrorItem.errorType.Validation);
				item.setNativeErrorMessageIdWithParams(R.string.htr_expense_mileage_work_mandatory_error, this.expense_type.getItemViewTitle(context));
				error.addError(item);
				result = false;
			}
			if(getMileageStart() == 0.0)
			{
				errorItem item = new errorItem();
				item.setTag(132);
				item.setErrorType(IErrorItem.errorType.Validation);
				item.setNativeErrorMessageIdWithParams(R.string.htr_expense_mileage_personal_mandatory_error, this.expense_type.getItemViewTitle(context));
				error.addError(item);
				result = false;
			}
		}

		// The pool-car rules apply only when assigned-car data is off, so a type with both uses
		// the assigned-car rules. Pool cars also need an end mileage (133).
		if(hasPoolCarData() && !hasAssignedCarData() && hasMandatoryPoolCarData())
		{
			if(getRefuelAmount() == 0.0)
			{
				errorItem item = new errorItem();
				item.setTag(128);
				item.setErrorType(IErrorItem.errorType.Validation);
				item.setNativeErrorMessageIdWithParams(R.string.htr_expense_refueling_amount_mandatory_error, this.expense_type.getItemViewTitle(context));
				error.addError(item);
				result = false;
			}
			if(getRefuelQuantity() == 0.0)
			{
				errorItem item = new errorItem();
				item.setTag(129);
				item.setErrorType(IErrorItem.errorType.Validation);
				item.setNativeErrorMessageIdWithParams(R.string.htr_expense_refueling_quantity_mandatory_error, this.expense_type.getItemViewTitle(context));
				error.addError(item);
				result = false;
			}
			if(getDistanceTotal() == 0.0)
			{
				errorItem item = new errorItem();
				item.setTag(131);
				item.setErrorType(IErrorItem.errorType.Validation);
				item.setNativeErrorMessageIdWithParams(R.string.htr_expense_mileage_driven_mandatory_error, this.expense_type.getItemViewTitle(context));
				error.addError(item);
				result = false;
			}
			if(getMileageStart() == 0.0)
			{
				errorItem item = new errorItem();
				item.setTag(132);
				item.setErrorType(IErrorItem.errorType.Validation);
				item.setNativeErrorMessageIdWithParams(R.string.htr_expense_mileage_initial_mandatory_error, this.expense_type.getItemViewTitle(context));
				error.addError(item);
				result = false;
			}
			if(getMileageEnd() == 0.0)
			{
				errorItem item = new errorItem();
				item.setTag(133);
				item.setErrorType(IErrorItem.errorType.Validation);
				item.setNativeErrorMessageIdWithParams(R.string.htr_expense_mileage_final_mandatory_error, this.expense_type.getItemViewTitle(context));
				error.addError(item);
				result = false;
			}
		}

		// Combines the earlier result with the amount block and guests validation, under the
		// short-circuit order described at the top of validate.
		return result && this.amount_block.validate(context, error) && this.guests_manager.validate(context, error);
	}

	/**
	 * Marks the row for update and writes it locally. Then the manager is flagged as changed and
	 * flushes its pending objects.
	 */
	@Override
	public void doSave(errorInfo error)
	{
		this.setLocalStatusUpdate();
		this.doReplace(error);
		this.getManager().MarkDataChanged();
		this.getManager().SavePendingObjects(error);
	}

	@Override
	public HTRDocumentManager getManager()
	{
		return this.owner;
	}

	@Override
	public void onAmountChanged()
	{
		// Amount changes from the amount block go through the same recalculation as VAT rate
		// changes.
		onExpenseRowAmountChanged();
	}

	/**
	 * Splits the gross amount into taxable and VAT parts. For example, 122 at a 22 rate gives
	 * 0.22, then tax = round(122/1.22, 2) = 100.00 and vat = 22.00. For 100 at 22, tax = 81.97 and
	 * vat = 18.03, because VAT is the difference and the two parts add back to the amount. A null
	 * or tax-free rate gives rate 0, tax = amount and vat = 0. Without invoice row data, both are
	 * 0.
	 */
	public void onExpenseRowAmountChanged()
	{
		double invoice_tax_amount = 0;
		double invoice_vat_amount = 0;
		if (hasInvoiceRowData())
		{
			double vat_rate = this.vat_rate==null || ((HRVatRateHTR) this.vat_rate).getIsTaxFree() ? (double)0 : ((HRVatRateHTR) this.vat_rate).getValue();
			vat_rate = vat_rate / 100;
			invoice_tax_amount = MathUtilities.round(getAmount()/(vat_rate+1), 2);
			invoice_vat_amount = getAmount() - invoice_tax_amount;

			this.setInvoiceVatAmount(invoice_vat_amount);
			this.setInvoiceTaxAmount(invoice_tax_amount);
		}
		else
		{
			this.setInvoiceVatAmount(0d);
			this.setInvoiceTaxAmount(0d);
		}

		// For car expenses, the refuel amount always follows the row amount.
		if(hasPoolCarData() || hasAssignedCarData())
			setRefuelAmount(getAmount());	// Auto-fill refuel

		// The listener receives the stored values read back after they were set.
		if (expense_row_data_changed_listener != null)
			expense_row_data_changed_listener.onAmountChanged(getInvoiceTaxAmount(), getInvoiceVatAmount());

		need_save = true;
	}

	/**
	 * Assigned cars and employee history are looked up at the row's date.
	 */
	@Override
	public IHRDate getHistoryDate() { return getDate(); }

	/**
	 * Needs a non-null date, because the range is built from it directly.
	 */
	@Override
	public IHRDateRange getEntitiesDateRange()
	{
		return this.getDate().toOneDayRange();
	}

	@Override
	public IHREmpIdent getEmpIdent() { return this.owner.employee.getEmpIdent(); }

	/**
	 * Fixed section name passed to the entities manager for expense documents.
	 */
	@Override
	public String getEntitiesManagerSection()
	{
		return "HTR_EXPENSE_DOCUMENT";
	}

	@Override
	public boolean hasJobOrder()
	{
		return this.expense_type!=null && ((HRExpenseTypeHTR)this.expense_type).getHasJobOrder();
	}

	/**
	 * Maps the type's mandatory flag to a behaviour. With no type, the result is
	 * ForceNotMandatory.
	 */
	@Override
	public HREntitiesMgr.EntityMandatoryBehaviour getEntityMandatoryBehaviourJobOrder()
	{
		return this.expense_type!=null ? HREntitiesMgr.factoryEntityMandatoryBehaviour(((HRExpenseTypeHTR)this.expense_type).getHasMandatoryJobOrder()) : HREntitiesMgr.EntityMandatoryBehaviour.ForceNotMandatory;
	}

	@Override
	public boolean hasCostCenter()
	{
		return this.expense_type!=null && ((HRExpenseTypeHTR)this.expense_type).getHasCostCenter();
	}

	@Override
	public HREntitiesMgr.EntityMandatoryBehaviour getEntityMandatoryBehaviourCostCenter()
	{
		return HREntitiesMgr.factoryEntityMandatoryBehaviour(false);	//Expense documents' Cost Center can never be mandatory
	}

	@Override
	public boolean hasJobOrderToBeInvoice()
	{
		return this.expense_type!=null && ((HRExpenseTypeHTR)this.expense_type).getHasJobOrderInvoice();
	}

	@Override
	public abstract String getCountryId();
	@Override
	public abstract String getCityId();
	@Override
	public boolean hasGenericEntity4()
	{
		return this.expense_type!=null && ((HRExpenseTypeHTR)this.expense_type).getHasHtrEntity4();
	}
	@Override
	public String getGenericEntity4Caption()
	{
		return this.owner.company_config.getHtrEntity4ExpenseDescription();
	}
	/**
	 * Read by validate when deciding on error 127.
	 */
	public boolean allowHtrEntityAndCostCenterTogether()
	{
		return this.expense_type!=null && ((HRExpenseTypeHTR)this.expense_type).getAllowHtrEntityAndCostCenterTogether();
	}

	//ACCOUNTING REFERENCES
	@Override
	public IHTRAccountingReferenceMgr getOwner() { return this.accounting_reference_mgr; }

	/**
	 * Replaces the manager used by every owner-based lookup and notification in this class.
	 */
	protected void setOwner(HTRDocumentManager manager)
	{
		this.owner = manager;
	}

	/**
	 * References are kept in the manager's map keyed by this row's UID. The result is whatever
	 * that map holds for the key, including null when nothing is stored.
	 */
	@Override
	public List<? extends IHTRAccountingReferenceBO> getAccountingReferencesList()
	{
		return (List) owner.accounting_references.get(getRowUID());
	}

	/**
	 * Adds only when the type enables accounting references. It appends to the list already mapped
	 * for this row's UID, or starts a new one, and puts the list back under the UID.
	 */
	@Override
	public void addAccountingReferenceItem(IHTRAccountingReferenceBO item)
	{
		if(hasAccountingReference(true))
		{
			List list = new ArrayList<IHTRAccountingReferenceBO>();
			if(owner.accounting_references.containsKey(getRowUID()))
				list = (List) owner.accounting_references.get(getRowUID());

			list.add(item);
			owner.accounting_references.put(getRowUID(), list);
		}
	}

	@Override
	public boolean hasUnderlyingErrors() { return false; }

	@Override
	public IHTRAccountingReferenceMgr getAccountingReferencesMgr()
	{
		return this.accounting_reference_mgr;
	}

	/**
	 * Sets the type first, so hasCheckInOutDates reflects the new type. Check-in and check-out are
	 * copied only when that type enables dates, while the notes are always replaced with the
	 * transaction's notes.
	 */
	protected void CopyDataFromCreditCardTrans(HTRCreditCardTrans trans, IHRExpenseTypeHTR expense_type, errorInfo error)
	{
		if(expense_type != null)
			this.doSetExpenseType(expense_type, error);

		if(this.hasCheckInOutDates())
		{
			this.setCheckinDate(trans.getCheckinDate());
			this.setCheckoutDate(trans.getCheckoutDate());
		}

		this.setNotes(trans.getNotes());
	}

	/**
	 * Walks the offers mapped to this row's UID. A locally deletable offer is deleted outright.
	 * Otherwise it is given delete status and written back, and the manager is marked changed. A
	 * step that leaves an error skips to the next offer, and the loop carries on.
	 */
	public boolean doDeleteExpenseOffers(errorInfo error)
	{
		List expenses = (List) this.owner.expenses_offers.get(getRowUID());
		boolean result = false;

		if (expenses != null)
			for (HTRExpenseOfferDao expense : (List<HTRExpenseOfferDao>) expenses)
			{
				// The else below pairs with canLocalDelete, not with isSerialized. An offer that
				// is not serialized goes straight to result = true without being touched.
				if (expense.isSerialized())
					if (expense.canLocalDelete())
					{
						expense.doDelete(error);
						if (!error.isAllOk())
							continue;
					}
					else
					{
						if (!expense.canDelete())
						{
							IllegalConditionException.throwNew();
							continue;
						}
						expense.setLocalStatusDelete();
						expense.doReplace(error);
						if (!error.isAllOk())
							continue;
						this.owner.MarkDataChanged();
					}

				// Set for every offer that was not skipped by continue, so one such offer is
				// enough for a true result.
				result = true;
			}

		return result;
	}

	/**
	 * Iterates over a copy, so removals made by doDeleteAccountingReference do not disturb the
	 * loop. It stops at the first error. It returns true and marks the manager changed only if
	 * errorInfo is still clean at the end, which also means an errorInfo already failing on entry
	 * deletes nothing.
	 */
	public boolean doDeleteAccountinReferences(errorInfo error)
	{
		List<? extends IHTRAccountingReferenceBO> references = new ArrayList<IHTRAccountingReferenceBO>(this.accounting_reference_mgr.getAccountingReferences());

		for(IHTRAccountingReferenceBO reference : references)
		{
			if(!error.isAllOk())
				break;

			this.accounting_reference_mgr.doDeleteAccountingReference(reference, error);
		}

		if(error.isAllOk())
		{
			this.owner.MarkDataChanged();
			return true;
		}

		return false;
	}

	/**
	 * Handles two kinds of origin, and any other origin leaves the destination unchanged. With
	 * copy_all, the stored fields are written through raw setters and doLoadData then rebuilds the
	 * cached objects. Otherwise only user-editable fields are copied through doSetExpenseType,
	 * setInvoiceVatRate and the amount block, so their defaults and recalculations run; date,
	 * notes, origin, job order and cost center are not copied.
	 */
	public static void CopyData(HTRExpenseDao destination, IHTRExpenseUI origin, boolean copy_all, errorInfo error)
	{
		if(origin instanceof HTRExpenseDao)
		{
			HTRExpenseDao rhs_expense = (HTRExpenseDao) origin;
			//if we must copy all
			if(copy_all)
			{
				destination.setDate(rhs_expense.getDate());
				destination.setExpenseTypeIdent(rhs_expense.getExpenseTypeIdent());
				destination.setInvoiceVatRateIdent(rhs_expense.getInvoiceVatRateIdent());
				destination.setInvoiceTaxAmount(rhs_expense.getInvoiceTaxAmount());
				destination.setInvoiceVatAmount(rhs_expense.getInvoiceVatAmount());
				destination.setAmount(rhs_expense.getAmount());
				destination.setCurrencyId(rhs_expense.getCurrencyId());
				destination.setCountryId(rhs_expense.getCountryId());
				destination.setCityId(rhs_expense.getCityId());
				destination.setCoordinates(rhs_expense.getCoordinates());
				destination.setCheckinDate(rhs_expense.getCheckinDate());
				destination.setCheckoutDate(rhs_expense.getCheckoutDate());
				destination.setJobOrder(rhs_expense.getJobOrder());
				destination.setCostCenter(rhs_expense.getCostCenter());

				destination.setIsLocalBranchOffice(rhs_expense.getIsLocalBranchOffice());
				destination.setCarTypeIdent(rhs_expense.getCarTypeIdent());
				destination.setCarModelIdent(rhs_expense.getCarModelIdent());
				destination.setRefundTypeIdent(rhs_expense.getRefundTypeIdent());
				destination.setDistanceValue(rhs_expense.getDistanceValue());
				destination.setDomesticAmount(rhs_expense.getDomesticAmount());
				destination.setExchangeRateAuto(rhs_expense.getExchangeRateAuto());
				destination.setExchangeRateUser(rhs_expense.getExchangeRateUser());

				destination.setNotes(rhs_expense.getNotes());

				destination.setOrigin(rhs_expense.getOrigin());
				destination.setDistance(rhs_expense.getDistance());
				destination.setLicensePlate(rhs_expense.getLicensePlate());
				destination.setRefuelAmount(rhs_expense.getRefuelAmount());
				destination.setRefuelQuantity(rhs_expense.getRefuelQuantity());
				destination.setDistanceTotal(rhs_expense.getDistanceTotal());
				destination.setMileageStart(rhs_expense.getMileageStart());
				destination.setMileageEnd(rhs_expense.getMileageEnd());
				destination.setTravelCarAgreementId(rhs_expense.getTravelCarAgreementId());

				//FLAG INVOICED
				destination.setJoborderToBeInvoiced(rhs_expense.getJoborderToBeInvoiced());

				// Copies the value of each HTR entity type from the origin to the destination.
				for (IHREntity.EntityType entity_type : IHREntity.EntityType.valuesHTR())
				{
					destination.onEntitySet(entity_type, rhs_expense.onEntityGet(entity_type));
				}

				// The raw setters above skip type, VAT, country and city resolution, so this call
				// refreshes those cached objects from the newly copied idents.
				destination.doLoadData(error);
			}
			//otherwise copy only the modifiable fields
			else
			{
				if(rhs_expense.getExpenseType() != null)
					destination.doSetExpenseType(rhs_expense.getExpenseType(), error);
				if(rhs_expense.getInvoiceVatRate() != null)
					destination.setInvoiceVatRate(rhs_expense.getInvoiceVatRate());
				destination.setInvoiceTaxAmount(rhs_expense.getInvoiceTaxAmount());
				destination.setInvoiceVatAmount(rhs_expense.getInvoiceVatAmount());
				// The currency is set before the amount value.
				destination.AmountBlock().doSetAmountCurrencyId(rhs_expense.getCurrencyId(), error);
				destination.AmountBlock().setAmountValue(rhs_expense.getAmount());
				destination.setCountryId(rhs_expense.getCountryId());
				destination.setCityId(rhs_expense.getCityId());
				destination.setCoordinates(rhs_expense.getCoordinates());
				destination.setCheckinDate(rhs_expense.getCheckinDate());
				destination.setCheckoutDate(rhs_expense.getCheckoutDate());
				destination.AccountingReference().setTuple(rhs_expense.AccountingReference().getTuple());

				destination.setIsLocalBranchOffice(rhs_expense.getIsLocalBranchOffice());
				destination.setCarTypeIdent(rhs_expense.getCarTypeIdent());
				destination.setCarModelIdent(rhs_expense.getCarModelIdent());
				destination.setRefundTypeIdent(rhs_expense.getRefundTypeIdent());
				destination.setDistanceValue(rhs_expense.getDistanceValue());
			}
		}
		//if we copy data from an expense item
		else if(origin instanceof HTRExpenseDocumentManager.HTRExpenseItem)
		{
			// Only the type, the amount and the currency are taken from an expense item. Here the
			// amount is set before the currency.
			HTRExpenseDocumentManager.HTRExpenseItem rhs_expense = (HTRExpenseDocumentManager.HTRExpenseItem) origin;
			if(origin.getExpenseType() != null)
				destination.doSetExpenseType(rhs_expense.getExpenseType(), error);
			destination.AmountBlock().setAmountValue(rhs_expense.getAmount());
			destination.AmountBlock().doSetAmountCurrencyId(rhs_expense.getCurrencyId(), error);
		}
	}

	@Override public boolean hasAccountingReferencePercentage() {return true;}

	/**
	 * True only when an error record was loaded and it reports errors.
	 */
	@Override
	public boolean hasOwnErrors ()
	{
		return this.error!=null && this.error.hasErrors();
	}

	@Override
	public IHRDbBidirectionalSE getOwnError()
	{
		return this.error;
	}

	/**
	 * A one-element list holding the row's error record, or null when doLoadData has not loaded
	 * one.
	 */
	@Override
	public List<IHRDbBidirectionalSE> getAllErrors()
	{
		List<IHRDbBidirectionalSE> result = this.error != null ? Collections.<IHRDbBidirectionalSE>singletonList(this.error) :  null;
		return result;
	}
}
