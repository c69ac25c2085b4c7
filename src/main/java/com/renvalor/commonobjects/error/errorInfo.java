/*
 * Collects error, warning and information items in three lazily created lists and reports on them:
 * counts, filters by type, first and last lookups, text rendering and an overall ErrorLevel. Each
 * list is an ErrorItemsList, so adding a single item also dispatches it to the listeners
 * registered through registerForError whose class set contains the item's class. That listener
 * registry is static and shared by every instance. Two instances can be merged with add or
 * sumErrors, and the whole object travels through a Parcel as three typed lists written and read
 * in the same order.
 */
package com.renvalor.commonobjects.error;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.renvalor.commoninterfaces.enums.ErrorLevel;
import com.renvalor.commoninterfaces.error.IErrorInfo;
import com.renvalor.commoninterfaces.error.IErrorItem;
import com.renvalor.commonobjects.math.BitMask;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class errorInfo implements IErrorInfo, Parcelable {

	protected List<errorItem> errors;
	protected List<errorItem> warnings;
	protected List<errorItem> information;
	
	/**
	 * Static registry shared by all errorInfo instances; each entry pairs a handler with the set
	 * of error classes it wants, and the same handler may appear in several entries.
	 */
	private static List<errorListener> errorListeners = new ArrayList<errorListener>();
	
	private static class errorListener {
		public onErrorClass onErrorClass; 
		public BitMask errorClassMap;
		
		/**
		 * Each requested class passes its value to AddBits; because the class values are distinct
		 * powers of two, a handler asking for Persistence and UI gets the values 2 and 8 added to
		 * its mask.
		 */
		public errorListener (onErrorClass onErrorClass, errorInfo.errorClass ... errorClasses) {
			this.onErrorClass = onErrorClass;
			errorClassMap = new BitMask();
			for (errorInfo.errorClass ec: errorClasses) 
				errorClassMap.AddBits(ec.getValue());
		}
	}
	
	// Notifies the registered listeners whose error class mask matches the added item
	private class ErrorItemsList extends ArrayList<errorItem> {
		 	@Override
		    public boolean add(errorItem ei) {
		        // The item is stored before handlers run, so a handler already sees it in the
		        // list. Only this single-item add dispatches; addAll, used by merging and by
		        // Parcel restore, goes through ArrayList.addAll and does not call this override.
		        boolean retVal = super.add(ei);
		        
				for (errorListener l : errorListeners)
					if (l.errorClassMap.IsBitSet(ei.getErrorClass().getValue()))
						l.onErrorClass.onErrorClass(ei);
		        
		        return retVal;
		    }
	};
	
	/**
	 * Registration does not check for duplicates: registering one handler twice makes it run twice
	 * for each matching item.
	 */
	public static boolean registerForError(onErrorClass handler, errorInfo.errorClass... errorClasses) {
		return errorListeners.add(new errorListener(handler, errorClasses));
	}
	
	public static boolean unregisterForError(onErrorClass handler) {
		boolean retVal = false;
		
		// Matches by reference identity and keeps iterating, so every entry for the handler is
		// removed; returns true if at least one was.
		for (Iterator<errorListener> it = errorListeners.iterator(); it.hasNext(); ) {
			errorListener l = it.next();
			if (l.onErrorClass == handler) {
				it.remove();
				retVal = true;
			}
		}
		
		return retVal;
	}
	
	/**
	 * A list that was never created counts as empty, so counting never allocates one, unlike the
	 * get...List accessors.
	 */
	public int errorsCount() {
		return errors != null ? errors.size() : 0;
	}

	public int warningsCount() {
		return warnings != null ? warnings.size() : 0;
	}

	public int informationCount() {
		return information != null ? information.size() : 0;
	}

	public List<errorItem> getErrorsList() {
		// Created on first access, so an object with no items of a kind carries no list; after
		// this call the list exists but may still be empty.
		if (errors == null) 
			errors = new ErrorItemsList();
		return errors;
	}

	public List<errorItem> getWarningsList() {
		if (warnings == null) 
			warnings = new ErrorItemsList();
		return warnings;
	}

	public List<errorItem> getInformationsList() {
		if (information == null) 
			information = new ErrorItemsList();
		return information;
	}
	
	public List<errorItem> getErrorsListByErrorType(IErrorItem.errorType errorType) {
		return this.getListByErrorType(errors, errorType);
	}

	public List<errorItem> getWarningsListByErrorType(IErrorItem.errorType errorType) {
		return this.getListByErrorType(warnings, errorType);
	}

	public List<errorItem> getInformationsListByErrorType(IErrorItem.errorType errorType) {
		return this.getListByErrorType(information, errorType);
	}

	/**
	 * Builds a new list, so changing the result leaves the stored items untouched; a list that was
	 * never created yields an empty result.
	 */
	private List<errorItem> getListByErrorType(List<errorItem> list, IErrorItem.errorType errorType) {
		List<errorItem> errorsList = new ArrayList<errorItem>();
		if(list != null) {
			for(errorItem item : list) {
				if(item.getErrorType() == errorType) {
					errorsList.add(item);
				}
			}
		}
		return errorsList;
	}
	
	/**
	 * Values are distinct powers of two (1, 2, 4 up to 32), so each class occupies its own bit in
	 * a listener's mask.
	 */
	public enum errorClass {
		General (1),
		Persistence (2),
		Networking (4),
		UI (8),
		NeedDialog (16),
		VirtualMachine (32); 
		
		private int eClass;
		
		private errorClass(int v) {
            eClass = v;
		}
		
		private int getValue() { 
			return eClass; 
		}
	}
	
	public interface onErrorClass {
		void onErrorClass(errorItem ei);
	} 
	
	public IErrorInfo addError(String error) {
		addError(new errorItem(error));
		return this;
	}

	public errorInfo addError(Exception ex) {
		addError(new errorItem(ex));
		return this;
	}

	public IErrorInfo addWarning(String warning) {
		addWarning(new errorItem(warning));
		return this;
	}

	public IErrorInfo addInfo(String information) {
		addInfo(new errorItem(information));
		return this;
	}
	
	/**
	 * Returns the error number of the earliest added error, or 0 when there are none.
	 */
	public int getFirstError() {
		return (this.errors != null && this.errors.size() > 0)?(this.errors.get(0).getErrorNumber()):0;
	}

	public int getNextError() {
		return 0;
	}

	public int getFirstWarning() {
		return 0;
	}

	public int getNextWarning() {
		return 0;
	}

	public int getFirstInfo() {
		return 0;
	}

	public int getNextInfo() {
		return 0;
	}

	/**
	 * Goes through the lazily created list so that the add notifies matching listeners.
	 */
	public void addError(errorItem ei) {
		getErrorsList().add(ei);
	}

	public void addWarning(errorItem ei) {
		getWarningsList().add(ei);
	}

	public void addInfo(errorItem ei) {
		getInformationsList().add(ei);
	}
	
	public void add(Type type, errorItem ei) {
		switch (type) {
		case Error:
			addError(ei);
			break;
		case Warning:
			addWarning(ei);
			break;
		case Info:
			addInfo(ei);
			break;
		}
	}

	protected void appendItems(StringBuilder sb, List<errorItem> items, String prefix, Context ctx) {
		if (items != null)
			for (int i = 0, size = items.size(); i < size; i++)
				sb.append(prefix).append(items.get(i).toString(ctx)).append('\n');
	}
	
	protected void appendItemsUI(StringBuilder sb, List<errorItem> items, Context ctx) {
		if (items != null)
			for (int i = 0, size = items.size(); i < size; i++)
				sb.append(items.get(i).toUIString(ctx)).append('\n');
	}
	
	/**
	 * Appends the other object's items after this object's own, keeping their order; the item
	 * objects themselves are shared, not copied, and the argument must not be null.
	 */
	public errorInfo add(errorInfo errorInfo) {
		if (errorInfo.hasErrors())
			getErrorsList().addAll(errorInfo.errors);
		if (errorInfo.hasWarnings())
			getWarningsList().addAll(errorInfo.warnings);
		if (errorInfo.hasInformation())
			getInformationsList().addAll(errorInfo.information);
		return this;
	}

	public StringBuilder append(StringBuilder sb, Context ctx) {
		return append(sb, ctx, true);
	}
	
	/**
	 * Writes errors, then warnings, then information, one item per line via
	 * errorItem.toString(ctx); with prefixes, one error rendering as x and one warning rendering
	 * as y give "ERR: x\nWARN: y\n", and an object with no items gives "OK\n".
	 */
	public StringBuilder append(StringBuilder sb, Context ctx, boolean withPrefix) {
		boolean ok = true;
		if (hasErrors()) {
			appendItems(sb, errors, withPrefix ? "ERR: " : "", ctx);
			ok = false;
		}
		if (hasWarnings()) {
			appendItems(sb, warnings, withPrefix ? "WARN: " : "", ctx);
			ok = false;
		}
		if (hasInformation()) {
			appendItems(sb, information, withPrefix ? "INFO: " : "", ctx);
			ok = false;
		}
		if (ok)
			sb.append("OK\n");
		return sb;
	}
		
	/**
	 * Only errors are rendered, without prefixes or an OK line, so an object holding just warnings
	 * leaves the builder unchanged.
	 */
	public StringBuilder appendUI(StringBuilder sb, Context ctx) {
		if (hasErrors()) {
			appendItemsUI(sb, errors, ctx);
		}
		return sb;
	}
	
	/**
	 * Without a Context, items that have a resource message id fall back to their literal message
	 * text.
	 */
	public String toString() {
		return toString(null, true);
	}

	public String toString(Context ctx) {
		return toString(ctx, true);
	}

	public String toString(Context ctx, boolean withPrefix) {
		return append(new StringBuilder(), ctx, withPrefix).toString();
	}
	
	public String toStringUI(Context ctx) {
		return appendUI(new StringBuilder(), ctx).toString();
	}

	public boolean hasErrors() {
		return errors != null && errors.size() > 0;
	}

	public boolean hasWarnings() {
		return warnings != null && warnings.size() > 0;
	}

	public boolean hasInformation() {
		return information != null && information.size() > 0;
	}

	/**
	 * Lists are emptied rather than dropped, so the same ErrorItemsList instances stay in use.
	 */
	public void reset() {
		if (errors != null)
			errors.clear();
		if (warnings != null)
			warnings.clear();
		if (information != null)
			information.clear();
	}

	public boolean isAllOk() {
		return isAllOk(true);
	}

	/**
	 * Information items never affect the result; with the default of true only errors count.
	 */
	public boolean isAllOk(boolean ignoreWarnings) {
		if (ignoreWarnings)
			return !hasErrors();
		else 
			return !(hasErrors() || hasWarnings());
	}
	
	/**
	 * Returns true when there are no errors, otherwise only if every error allows retry; calling
	 * it creates the errors list if it was missing.
	 */
	public boolean canRetry() {
		boolean ret = true;
		for(errorItem i : getErrorsList()) {
			if(!i.canRetry()) {
				ret = false;
				break;
			}
		}
		return ret;
	}
	
	/**
	 * Inspects errors only, and like canRetry it creates the errors list as a side effect.
	 */
	public boolean hasErrorType(IErrorItem.errorType et) {
		boolean ret = false;
		for(errorItem i : getErrorsList()) {
			if(i.getErrorType() == et) {
				ret = true;
				break;
			}
		}
		return ret;
	}
	
	public boolean hasErrorClass(errorClass ec) {
		boolean ret = false;
		for(errorItem i : getErrorsList()) {
			if(i.getErrorClass() == ec) {
				ret = true;
				break;
			}
		}
		return ret;
	}
	
	/**
	 * True only when at least one item exists and every item in all three lists is a validation
	 * item; two validation errors give true, adding one non-validation warning gives false, and an
	 * empty object gives false.
	 */
	public boolean allValidationItems() {
		boolean ret = true;
		
		if(this.hasErrors())
			ret &= getIsAllErrorItemsValidation(this.errors);
		
		if(this.hasWarnings())
			ret &= getIsAllErrorItemsValidation(this.warnings);
	
		if(this.hasInformation())
			ret &= getIsAllErrorItemsValidation(this.information);
		
		return ret && (this.hasErrors() || this.hasWarnings() || this.hasInformation());
	}
	
	private boolean getIsAllErrorItemsValidation (List<errorItem> listTobeChecked) {
		
		boolean isAllElementsValidation = true;
		
		for(errorItem item : listTobeChecked) {
			if(!item.isValidation()){
				isAllElementsValidation = false;
			}
		}
		
		return isAllElementsValidation;
	}
	
	/**
	 * Does the same as add(errorInfo): items from each non-empty list of the argument are appended
	 * to the matching list here.
	 */
	public errorInfo sumErrors(errorInfo errorInfo) {
		if (errorInfo.hasErrors()) {
			getErrorsList().addAll(errorInfo.errors);
		}
		
		if (errorInfo.hasWarnings()) {
			getWarningsList().addAll(errorInfo.warnings);
		}
		
		if (errorInfo.hasInformation()) {
			getInformationsList().addAll(errorInfo.information);
		}
		
		return this;
	}
	
	public errorItem getFirstErrorItem() {
		if (this.hasErrors()) {
			return this.errors.get(0);
		}
		return null;
	}
	
	public errorItem getFirstWarningItem() {
		if (this.hasWarnings()) {
			return this.warnings.get(0);
		}
		return null;
	}

	public errorItem getLastWarningItem() {
		if (this.hasWarnings()) {
			return this.warnings.get(this.warnings.size() - 1);
		}
		return null;
	}
	
	public errorItem getLastErrorItem() {
		if (this.hasErrors())
			return this.errors.get(this.errors.size() - 1);
		
		return null;
	}
	
	public errorItem getLastInfoItem() {
		if (this.hasInformation())
			return this.information.get(this.information.size() - 1);
		
		return null;
	}
		
	/**
	 * Looks at errors only; true if any error is marked as able to cause offline status.
	 */
	public boolean canCauseOfflineStatus() {
		boolean ret = false;
		if(this.hasErrors()){
			for(errorItem item : this.errors){
				if(item.canCauseOfflineStatus())
					ret = true;
			}
		}
		return ret;
	}
	
	/**
	 * Returns the first error whose tag equals the argument; warnings and information are not
	 * searched.
	 */
	public errorItem getErrorItemByTag(Object tag){
		if (this.errors == null)
			return null;
		for(errorItem item : this.errors){
			if(item.getTag().equals(tag)){
				return item;
			}
		}
		return null;
	}
	
	/**
	 * Removes the first equal entry from each list; errorItem does not override equals, so only
	 * that same instance matches.
	 */
	public void removeErrorItem(errorItem errorItem){
		if(this.errors != null)
			this.errors.remove(errorItem);
		if(this.warnings != null)
			this.warnings.remove(errorItem);
		if(this.information != null)
			this.information.remove(errorItem);
	}
	
	/**
	 * True if any error has one of the logout-related types checked by errorItem.canCauseLogout.
	 */
	public boolean canCauseLogout(){
		boolean ret = false;
		if(this.hasErrors()){
			for(errorItem item : this.errors){
				if(item.canCauseLogout())
					ret = true;
			}
		}
		return ret;
	}
	
	public errorInfo() {
	}

	
	// *******************************************************
	// PARCELABLE IMPLEMENTATION
	// *******************************************************
	
	protected errorInfo(Parcel in) {
		// Read order must match writeToParcel: errors, warnings, information. A list written as
		// null comes back null, keeping its count at 0.
		errors = toItemsList(in.createTypedArrayList(errorItem.CREATOR));
		warnings = toItemsList(in.createTypedArrayList(errorItem.CREATOR));
		information = toItemsList(in.createTypedArrayList(errorItem.CREATOR));
		
	}

	/**
	 * Wraps restored items in an ErrorItemsList so later single adds reach listeners; the bulk
	 * copy here does not notify them.
	 */
	private List<errorItem> toItemsList(List<errorItem> list) {
		if (list == null)
			return null;
		List<errorItem> itemsList = new ErrorItemsList();
		itemsList.addAll(list);
		return itemsList;
	}

	/**
	 * Reports the most severe kind present: any error outranks warnings, which outrank
	 * information, and NONE means all three are empty.
	 */
	public ErrorLevel getErrorLevel()
	{
		ErrorLevel level = ErrorLevel.NONE;
		if (this.hasErrors())
			level = ErrorLevel.ERROR;
		else if (this.hasWarnings())
			level = ErrorLevel.WARNING;
		else if (this.hasInformation())
			level = ErrorLevel.INFORMATIONAL;
		return level;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// writeTypedList writes a null list as a marker that createTypedArrayList reads back as
		// null.
		dest.writeTypedList(errors);
		dest.writeTypedList(warnings);
		dest.writeTypedList(information);
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<errorInfo> CREATOR = new Parcelable.Creator<errorInfo>() {
		@Override
		public errorInfo createFromParcel(Parcel in) {
			return new errorInfo(in);
		}

		@Override
		public errorInfo[] newArray(int size) {
			return new errorInfo[size];
		}
	};
		
}
