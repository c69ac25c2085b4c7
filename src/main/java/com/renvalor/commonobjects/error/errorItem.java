/*
 * Describes one error, warning or informational entry: its type, class, numbers, retry and offline
 * flags, an optional throwable, tag and source. Its message is either literal text or an Android
 * string resource id, optionally used as a format pattern with stored parameters. Several setters
 * return the item for chaining, and setErrorType also moves transport-level web service failures
 * into the Networking class. Rendering goes from toString(Context) through toUIString to
 * getNativeErrorMessage, and the item is written to and read from a Parcel field by field in a
 * fixed order.
 */
package com.renvalor.commonobjects.error;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.renvalor.commoninterfaces.error.IErrorItem;

public class errorItem implements IErrorItem, Parcelable {

	protected errorInfo.errorClass errorClass;
	protected errorType errorType;
	protected int errorNumber;
	protected String nativeErrorMessage;
	protected int nativeErrorMessageId;
	/**
	 * When non-null, the message is treated as a format pattern and these are its arguments.
	 */
	protected Object[] nativeErrorMessageParams;
	protected boolean can_retry;
	protected boolean cause_offline_status;
	
	protected int outErrorNumber;
	/**
	 * The validation flag, throwable and tag are not written to the Parcel, so a restored item has
	 * them false or null.
	 */
	protected boolean isValidation;
	protected Throwable throwable;
	private Object tag;
	private String errorSource;
	
	public Object getTag() {
		return tag;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}

	public boolean hasTag() {
		return tag != null;
	}
	
	public errorInfo.errorClass getErrorClass() {
		return errorClass;
	}

	public errorItem setErrorClass(errorInfo.errorClass errorClass) {
		this.errorClass = errorClass;
		return this;
	}

	public Throwable getThrowable() {
		return throwable;
	}
	
	public int getNativeErrorMessageId() {
		return nativeErrorMessageId;
	}

	public errorItem setNativeErrorMessageId(int nativeErrorMessageId) {
		this.nativeErrorMessageId = nativeErrorMessageId;
		return this;
	}

	public errorItem setNativeErrorMessageIdWithParams(int nativeErrorMessageId, Object ... nativeErrorMessageParams) {
		this.nativeErrorMessageId = nativeErrorMessageId;
		this.nativeErrorMessageParams = nativeErrorMessageParams;
		return this;
	}
	
	/**
	 * Defaults: Unknown type, General class, empty message and source, numbers 0, no retry and no
	 * offline status; a message id of 0 means no resource.
	 */
	public errorItem() {
		errorType = errorType.Unknown;
		errorNumber = 0;
		outErrorNumber = 0;
		nativeErrorMessage = "";
		can_retry = false;
		cause_offline_status = false;
		errorClass = errorInfo.errorClass.General;
		errorSource = "";
	}

	public errorItem(Exception ex) {
		this(ex, errorInfo.errorClass.General);
	}

	/**
	 * The class is set before setException; Technical is not one of the transport types, so
	 * setException leaves this class in place.
	 */
	public errorItem(Exception ex, errorInfo.errorClass errorClass) {
		this();
		this.errorClass = errorClass;
		setException(ex);
	}

	public errorItem(String message) {
		this(message, errorInfo.errorClass.General);
	}

	/**
	 * The message is stored as given and is used as a format pattern only once params are set.
	 */
	public errorItem(String message, errorInfo.errorClass errorClass) {
		// setErrorType is not called here, so the type stays Unknown.
		this();
		setNativeErrorMessage(message);
		this.errorClass = errorClass;
	}

	/**
	 * ex must not be null. A throwable without a message gets its simple class name in brackets,
	 * so new IllegalStateException() gives "[IllegalStateException]". Retry and offline flags are
	 * reset to false, overriding any earlier settings.
	 */
	public errorItem setException(Throwable ex) {
		setErrorType(errorType.Technical);
		this.throwable = ex;
		String msg = ex.getMessage();
		if (msg == null)
			msg = '[' + ex.getClass().getSimpleName() + ']';
		this.setNativeErrorMessage(msg);
		setCanRetry(false);
		setCauseOfflineStatus(false);
		return this;
	}

	@Override
	public String toString() {
		
		return toString(null);
	}
	
	public int getErrorNumber() {
		return errorNumber;
	}
	
	public void setErrorNumber(int errorNumber) {
		this.errorNumber = errorNumber;
	}
	
	public errorType getErrorType() {
		return errorType;
	}
	
	// Network related error types force the Networking error class
	public void setErrorType(errorType errorType){
		this.errorType = errorType;
		// Types outside this list leave the current class as it is, so setting a type never moves
		// an item out of Networking.
		switch(errorType){
		case WebService_ConnectionError:
		case WebService_TransportProtocolError_ClientSide:
		case WebService_SSLCertificateChainNotValid:
		case WebService_TransportProtocolError_ServerSide:
		case WebService_NameResolutionError:
		case WebService_TransportProtocolError_Redirection:
		case WebService_ExecutionTimeout:
		case WebService_TransportProtocolError:
			this.errorClass = errorInfo.errorClass.Networking;
			
		}
	}
	
	public boolean canRetry() {
		return can_retry;
	}
	
	public  void setCanRetry(boolean can_retry) {
		this.can_retry = can_retry;
	}
	
	public String getNativeErrorMessage() {
		return this.getNativeErrorMessage(null);		
	}

	public errorItem setNativeErrorMessageWithParams(String nativeErrorMessage, Object ... nativeErrorMessageParams) {
		this.nativeErrorMessage = nativeErrorMessage;
		this.nativeErrorMessageParams = nativeErrorMessageParams;
		return this;
	}
	
	public errorItem setNativeErrorMessage(String nativeErrorMessage) {
		this.nativeErrorMessage = nativeErrorMessage;
		return this;
	}
	
	public int getOutErrorNumber() {
		return outErrorNumber;
	}
	
	public void setOutErrorNumber(int outErrorNumber) {
		this.outErrorNumber = outErrorNumber;
	}
	
	public boolean isValidation() {
		return this.isValidation;
	}
	
	public void setValidation(boolean isValidation) {
		this.isValidation = isValidation;
	}
	
	
	/**
	 * For a Technical item numbered 42 with message "boom" and retry allowed this yields "(<type>)
	 * 42 - boom (retry)"; an Unknown type and an error number of 0 or less are left out.
	 */
	public String toString(Context context) {
		StringBuilder retString = new StringBuilder();
		if(errorType != errorType.Unknown)
			retString.append("(").append(errorType.toString()).append(") ");
		
		if(errorNumber > 0)
			retString.append(errorNumber).append(" - ");
		
		// With stored params the message is a format pattern: a literal percent sign must be
		// written as %%, and every placeholder needs a matching param. Without params it is plain text.
		retString.append(toUIString(context));
	
		if(canRetry())
			retString.append(" (retry)");
		
		return retString.toString();
	}
	
	/**
	 * With params, a pattern "%d files" and param 3 give "3 files"; when a context is given, the
	 * pattern may come from the resource.
	 */
	public String toUIString(Context context) {
		if (this.nativeErrorMessageParams == null)
			return getNativeErrorMessage(context);
		return String.format(getNativeErrorMessage(context), this.nativeErrorMessageParams);	
	}
	
	/**
	 * The resource id wins only when a Context is supplied and the id is non-zero; otherwise the
	 * literal message is returned, which may be empty.
	 */
	public String getNativeErrorMessage(Context context)
	{
		if (context != null && nativeErrorMessageId != 0)
			return context.getString(nativeErrorMessageId);

		return nativeErrorMessage;
	}
	
	public boolean canCauseOfflineStatus(){
		return this.cause_offline_status;
	}
	
	public void setCauseOfflineStatus(boolean causeOfflineStatus){
		this.cause_offline_status = causeOfflineStatus;
	}
	
	/**
	 * Only the three listed authentication-related types report true; the class and flags are not
	 * consulted.
	 */
	public boolean canCauseLogout(){
		
		boolean ret = false;
		
		switch(this.errorType){
			case WebService_TransportProtocolError_AuthRequired:
			case WebService_AuthenticationExpired:
			case WebService_SSO_cert_revoked:
				ret = true;
				break;
		}	
		return ret;
	}
	
	public String getErrorSource() {
		return errorSource;
	}

	public errorItem setErrorSource(String errorSource) {
		this.errorSource = errorSource;
		return this;
	}

	// *******************************************************
	// PARCELABLE IMPLEMENTATION
	// *******************************************************
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Enums are written as ordinals with -1 for null, so reader and writer must share the same
		// constant order, and every value must be read back in exactly this order by the Parcel
		// constructor.
		dest.writeInt(this.errorType == null ? -1 : this.errorType.ordinal());
		dest.writeInt(this.errorNumber);
		dest.writeInt(this.outErrorNumber);
		dest.writeString(this.nativeErrorMessage);
		dest.writeInt(this.nativeErrorMessageId);		
		dest.writeByte((byte) (this.can_retry ? 1 : 0));
		dest.writeByte((byte) (this.cause_offline_status ? 1 : 0));
		dest.writeInt(this.errorClass == null ? -1 : this.errorClass.ordinal());
		dest.writeString(this.errorSource);
		// writeArray passes each param through Parcel.writeValue, so params must be types a Parcel
		// can hold.
		dest.writeArray(this.nativeErrorMessageParams);
	}
	
	protected errorItem(Parcel in) {
		int tmperrorType = in.readInt();
		this.errorType = tmperrorType == -1 ? null : errorType.values()[tmperrorType];
		this.errorNumber = in.readInt();
		this.outErrorNumber = in.readInt();
		this.nativeErrorMessage = in.readString();
		this.nativeErrorMessageId = in.readInt();
		this.can_retry = in.readByte() != 0;
		this.cause_offline_status = in.readByte() != 0;
		int tmperrorClass = in.readInt();
		this.errorClass = tmperrorClass == -1 ? null : errorInfo.errorClass.values()[tmperrorClass];
		this.errorSource = in.readString();
		// The class loader is passed so that params of app-defined Parcelable types can be
		// recreated.
		this.nativeErrorMessageParams = in.readArray(errorItem.class.getClassLoader());
	}
	
	public static final Creator<errorItem> CREATOR = new Creator<errorItem>() {
		@Override
		public errorItem createFromParcel(Parcel source) {
			return new errorItem(source);
		}

		@Override
		public errorItem[] newArray(int size) {
			return new errorItem[size];
		}
	};
	
}
