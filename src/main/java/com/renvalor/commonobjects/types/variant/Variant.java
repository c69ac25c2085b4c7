/*
 * Holds one value of five kinds: int, boolean, String, double or IHRDate. An int code records the
 * kind, and only the constructors set it, so the kind is fixed for the object's life. Typed
 * getters and assign methods check that code and throw a checked exception on a mismatch.
 * Comparison and arithmetic methods switch on the receiver's kind and let int and double mix by
 * widening the int; other mixes throw. Arithmetic returns a new Variant, while assign changes this
 * one and returns it for chaining.
 */
package com.renvalor.commonobjects.types.variant;

import com.renvalor.commoninterfaces.datetime.IHRDate;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class Variant
{
	/**
	 * Retention SOURCE means the compiler drops this marker, so it adds no runtime check on the
	 * type field.
	 */
	@Retention(RetentionPolicy.SOURCE)
	public @interface VariantType{}
	
	/**
	 * Kind codes stored in type; every switch below treats these five values as the whole set.
	 */
	public static final int TYPE_INTEGER = 0;
	public static final int TYPE_BOOLEAN = 1;
	public static final int TYPE_STRING = 2;
	public static final int TYPE_DOUBLE = 3;
	public static final int TYPE_DATE = 4;
	
	/**
	 * Set only by the constructors, so a Variant never changes kind; every getter, assign and
	 * operator reads it first.
	 */
	@VariantType
	private int type;
	
	public int getType() {
		return type;
	}
	
	/**
	 * Holds a boxed Integer, Boolean or Double, or the String or IHRDate reference passed in; its
	 * runtime class matches type unless it is null.
	 */
	private Object value;
	
	/**
	 * All three are checked exceptions. DifferentInternalTypes marks a kind mismatch between
	 * operands or on assignment. InvalidInternalType marks a getter called on the wrong kind.
	 * InvalidOperation marks an operator that a kind does not support.
	 */
	public static class DifferentInternalTypesException extends Exception{}
	public static class InvalidInternalTypeException extends Exception{}
	public static class InvalidOperationException extends Exception{}
	
	public Variant(int i)
	{
		type = TYPE_INTEGER;
		// The int is autoboxed to Integer; getInteger unboxes it again through its cast.
		value = i;
	}
	
	public Variant(boolean bool)
	{
		type = TYPE_BOOLEAN;
		value = bool;
	}
	
	/**
	 * Accepts null; getString then returns null, and equalsTo or the ordering methods on such a
	 * Variant throw NullPointerException.
	 */
	public Variant(String str)
	{
		type = TYPE_STRING;
		value = str;
	}
	
	public Variant(double dbl)
	{
		type = TYPE_DOUBLE;
		value = dbl;
	}
	
	public Variant(IHRDate hrd)
	{
		type = TYPE_DATE;
		value = hrd;
	}
	
	/**
	 * Per il polimorfismo, molte volte si usa questo costruttore per assegnare il valore di un Variant type ad un altro.
	 * Data la consistenza sui tipi di dato, l'assegnazione (nel caso i type dei due variant differiscano) sarebbe
	 * priva di senso.
	 * @param another il Variant da copiare
	 */
	public Variant(Variant another)
	{
		type = another.type;
		// Shares the value reference, so an IHRDate is the same object in both Variants.
		value = another.value;
	}
	
	public boolean getBoolean() throws InvalidInternalTypeException
	{
		// The kind check runs before the cast, so a wrong kind surfaces as
		// InvalidInternalTypeException rather than ClassCastException; the other four getters
		// follow the same pattern.
		if(type != TYPE_BOOLEAN)
			throw new InvalidInternalTypeException();
		else return (Boolean)value;
	}
	
	public int getInteger() throws InvalidInternalTypeException
	{
		if(type != TYPE_INTEGER)
			throw new InvalidInternalTypeException();
		else return (int)value;
	}
	
	public String getString() throws InvalidInternalTypeException
	{
		if(type != TYPE_STRING)
			throw new InvalidInternalTypeException();
		else return (String)value;
	}
	
	public double getDouble() throws InvalidInternalTypeException
	{
		if(type != TYPE_DOUBLE)
			throw new InvalidInternalTypeException();
		else return (double)value;
	}
	
	public IHRDate getDate() throws InvalidInternalTypeException
	{
		if(type != TYPE_DATE)
			throw new InvalidInternalTypeException();
		else return (IHRDate)value;
	}
	
	//<editor-fold desc="Assignments">
	
	public Variant assign(int i) throws DifferentInternalTypesException
	{
		// No widening here: assigning an int to a DOUBLE Variant throws, unlike the arithmetic
		// methods, which mix the two.
		if(type != TYPE_INTEGER)
			throw new DifferentInternalTypesException();
		value = i;
		// Returns this so calls can chain; for example, v.assign(2).getInteger() yields 2 for an
		// INTEGER Variant.
		return this;
	}
	
	public Variant assign(boolean bool) throws DifferentInternalTypesException
	{
		if(type != TYPE_BOOLEAN)
			throw new DifferentInternalTypesException();
		value = bool;
		return this;
	}
	
	public Variant assign(String str) throws DifferentInternalTypesException
	{
		if(type != TYPE_STRING)
			throw new DifferentInternalTypesException();
		value = str;
		return this;
	}
	
	public Variant assign(double dbl) throws DifferentInternalTypesException
	{
		if(type != TYPE_DOUBLE)
			throw new DifferentInternalTypesException();
		value = dbl;
		return this;
	}
	
	public Variant assign(IHRDate date) throws DifferentInternalTypesException
	{
		if(type != TYPE_DATE)
			throw new DifferentInternalTypesException();
		value = date;
		return this;
	}
	
	public Variant assign(Variant another) throws DifferentInternalTypesException
	{
		// Kinds must match exactly, so INTEGER and DOUBLE count as different here; on success the
		// value reference is shared with another.
		if(type != another.type)
			throw new DifferentInternalTypesException();
		else value = another.value;
		return this;
	}
	
	//</editor-fold>
	
	//<editor-fold desc="Comparisons">
	public boolean equalsTo(final Variant another) throws DifferentInternalTypesException, InvalidInternalTypeException
	{
		// Cases have no break; only the boolean case throws when the other kind differs. Elsewhere,
		// when no check in a case returns, control runs into the next case's checks in turn. If
		// none returns, it leaves the switch and reaches the throw below.
		switch (type)
		{
			case TYPE_BOOLEAN:
				if(type == another.type) return getBoolean() == another.getBoolean();
				throw new Variant.DifferentInternalTypesException();
			case TYPE_DOUBLE:
				if(another.type== TYPE_DOUBLE) return getDouble() == another.getDouble();
				// The int operand widens to double, so 3.0 equalsTo 3 returns true.
				if(another.type== TYPE_INTEGER) return getDouble() == (double) another.getInteger();
			case TYPE_INTEGER:
				if(another.type== TYPE_INTEGER) return getInteger() == another.getInteger();
				// The int widens to double here too, so the result matches the DOUBLE case with
				// the operands swapped.
				if(another.type== TYPE_DOUBLE) return getInteger() == another.getDouble();
			case TYPE_STRING:
				if(type == another.type)
					return getString().equals(another.getString());
			case TYPE_DATE:
				// Dates compare through IHRDate.isSameDate, not by reference.
				if(type == another.type) return getDate().isSameDate(another.getDate());
		}
		throw new Variant.DifferentInternalTypesException();
	}
	
	public boolean notEqualsTo(final Variant another) throws DifferentInternalTypesException, InvalidInternalTypeException
	{
		// Throws the same exceptions as equalsTo, so a kind mismatch throws rather than returning
		// true.
		return !equalsTo(another);
	}
	
	public boolean greaterThan(final Variant another) throws InvalidInternalTypeException, DifferentInternalTypesException, InvalidOperationException
	{
		// Cases fall through as in equalsTo, but INTEGER comes before DOUBLE. An INTEGER receiver
		// with a non-numeric operand runs through the DOUBLE, STRING and DATE checks, all of which
		// fail, and reaches the final throw. Booleans have no order and throw
		// InvalidOperationException.
		switch (type)
		{
			case TYPE_BOOLEAN:
				throw new InvalidOperationException();
			case TYPE_INTEGER:
				if(another.type== TYPE_INTEGER) return getInteger() > another.getInteger();
				if(another.type== TYPE_DOUBLE) return getInteger() > another.getDouble();
			case TYPE_DOUBLE:
				if(another.type== TYPE_DOUBLE) return getDouble() > another.getDouble();
				if(another.type== TYPE_INTEGER) return getDouble() > (double) another.getInteger();
			case TYPE_STRING:
				if(type == another.type)
					return getString().compareTo(another.getString()) > 0;
			case TYPE_DATE:
				if(type == another.type) return getDate().after(another.getDate());
		}
		throw new Variant.DifferentInternalTypesException();
	}
	
	public boolean lessThan(final Variant another) throws DifferentInternalTypesException, InvalidInternalTypeException, InvalidOperationException
	{
		// Mirrors greaterThan, with the same kind order, fall-through and exceptions, and each
		// comparison reversed.
		switch (type)
		{
			case TYPE_BOOLEAN:
				throw new InvalidOperationException();
			case TYPE_INTEGER:
				if(another.type== TYPE_INTEGER) return getInteger() < another.getInteger();
				if(another.type== TYPE_DOUBLE) return getInteger() < another.getDouble();
			case TYPE_DOUBLE:
				if(another.type== TYPE_DOUBLE) return getDouble() < another.getDouble();
				if(another.type== TYPE_INTEGER) return getDouble() < (double) another.getInteger();
			case TYPE_STRING:
				if(type == another.type)
					return getString().compareTo(another.getString()) < 0;
			case TYPE_DATE:
				if(type == another.type) return getDate().before(another.getDate());
		}
		throw new Variant.DifferentInternalTypesException();
	}
	
	public boolean greaterThanOrEqualsTo(final Variant another) throws InvalidInternalTypeException, DifferentInternalTypesException, InvalidOperationException
	{
		switch (type)
		{
			case TYPE_BOOLEAN:
				throw new InvalidOperationException();
			case TYPE_INTEGER:
				if(another.type== TYPE_INTEGER) return getInteger() >= another.getInteger();
				if(another.type== TYPE_DOUBLE) return getInteger() >= another.getDouble();
			case TYPE_DOUBLE:
				if(another.type== TYPE_DOUBLE) return getDouble() >= another.getDouble();
				if(another.type== TYPE_INTEGER) return getDouble() >= (double) another.getInteger();
			case TYPE_STRING:
				if(type == another.type)
					return getString().compareTo(another.getString()) >= 0;
			case TYPE_DATE:
				// Only after, before and isSameDate are used on IHRDate, so greater-or-equal is
				// built as after or same date.
				if(type == another.type) return getDate().after(another.getDate()) || getDate().isSameDate(another.getDate());
		}
		throw new Variant.DifferentInternalTypesException();
	}
	
	public boolean lessThanOrEqualsTo(final Variant another) throws DifferentInternalTypesException, InvalidInternalTypeException, InvalidOperationException
	{
		// Mirrors greaterThanOrEqualsTo; for dates it combines before with isSameDate.
		switch (type)
		{
			case TYPE_BOOLEAN:
				throw new InvalidOperationException();
			case TYPE_INTEGER:
				if(another.type== TYPE_INTEGER) return getInteger() <= another.getInteger();
				if(another.type== TYPE_DOUBLE) return getInteger() <= another.getDouble();
			case TYPE_DOUBLE:
				if(another.type== TYPE_DOUBLE) return getDouble() <= another.getDouble();
				if(another.type== TYPE_INTEGER) return getDouble() <= (double) another.getInteger();
			case TYPE_STRING:
				if(type == another.type)
					return getString().compareTo(another.getString()) <= 0;
			case TYPE_DATE:
				if(type == another.type) return getDate().before(another.getDate()) || getDate().isSameDate(another.getDate());
		}
		throw new Variant.DifferentInternalTypesException();
	}
	
	//</editor-fold>
	
	//<editor-fold desc="Operations">
	public boolean and(Variant another) throws InvalidInternalTypeException, DifferentInternalTypesException, InvalidOperationException
	{
		// Kinds are checked before the switch. Mismatched kinds throw
		// DifferentInternalTypesException, and matching non-boolean kinds throw
		// InvalidOperationException.
		if(type == another.type)
			switch (type)
			{
				case TYPE_BOOLEAN:
					return getBoolean() && another.getBoolean();
				case TYPE_DATE:
				case TYPE_DOUBLE:
				case TYPE_INTEGER:
				case TYPE_STRING:
					throw new InvalidOperationException();
			}
		else throw new DifferentInternalTypesException();
		// The switch has no default, so Java needs this throw to cover a type outside the five
		// codes, which the constructors never set.
		throw new DifferentInternalTypesException();
	}
	
	public boolean or(Variant another) throws InvalidInternalTypeException, DifferentInternalTypesException, InvalidOperationException
	{
		// Same checks and exceptions as and, returning logical OR for two booleans.
		if(type == another.type)
			switch (type)
			{
				case TYPE_BOOLEAN:
					return getBoolean() || another.getBoolean();
				case TYPE_DATE:
				case TYPE_DOUBLE:
				case TYPE_INTEGER:
				case TYPE_STRING:
					throw new InvalidOperationException();
			}
		else throw new DifferentInternalTypesException();
		throw new DifferentInternalTypesException();
	}
	
	/**
	 * TODO verificare se bisogna gestire il caso di stringhe e date
	 **/
	public Variant plus(Variant another) throws InvalidInternalTypeException, DifferentInternalTypesException, InvalidOperationException
	{
		// Boolean plus acts as OR. A DOUBLE or INTEGER receiver with a non-numeric operand falls
		// through the later cases to the DATE case. So it throws InvalidOperationException, not
		// DifferentInternalTypesException, and a STRING with a non-string operand does the same.
		switch (type)
		{
			case TYPE_BOOLEAN:
				if (type == another.type) return new Variant(getBoolean() || another.getBoolean());
				throw new DifferentInternalTypesException();
			case TYPE_DOUBLE:
				if (another.type == TYPE_DOUBLE) return new Variant(getDouble() + another.getDouble());
				// Mixed int and double give a DOUBLE Variant: 1.5 plus 2 gives 3.5.
				if (another.type == TYPE_INTEGER) return new Variant(getDouble() + another.getInteger());
			case TYPE_INTEGER:
				// int addition wraps on overflow: Integer.MAX_VALUE plus 1 gives
				// Integer.MIN_VALUE.
				if (another.type == TYPE_INTEGER) return new Variant(getInteger() + another.getInteger());
				if (another.type == TYPE_DOUBLE) return new Variant(getInteger() + another.getDouble());
			case TYPE_STRING:
				// Concatenates, so "ab" plus "cd" gives "abcd".
				if (type == another.type) return new Variant(getString() + another.getString());
			case TYPE_DATE:
				throw new InvalidOperationException();
		}
		throw new DifferentInternalTypesException();
	}
	
	/**
	 * TODO verificare se bisogna gestire il caso di stringhe e date
	 **/
	public Variant minus(Variant another) throws InvalidInternalTypeException, InvalidOperationException, DifferentInternalTypesException
	{
		// Only numeric kinds subtract. As in plus, a numeric receiver with a non-numeric operand
		// falls to the DATE case and throws InvalidOperationException.
		switch (type)
		{
			case TYPE_BOOLEAN:
			case TYPE_STRING:
				throw new InvalidOperationException();
			case TYPE_DOUBLE:
				if(another.type== TYPE_DOUBLE) return new Variant(getDouble() - another.getDouble());
				if(another.type== TYPE_INTEGER) return new Variant(getDouble() - another.getInteger());
			case TYPE_INTEGER:
				// 5 minus 7 as INTEGERs gives an INTEGER -2; a DOUBLE on either side gives a
				// DOUBLE result.
				if(another.type== TYPE_INTEGER) return new Variant(getInteger() - another.getInteger());
				if(another.type== TYPE_DOUBLE) return new Variant(getInteger() - another.getDouble());
			case TYPE_DATE:
				throw new InvalidOperationException();
		}
		throw new DifferentInternalTypesException();
	}
	
	/**
	 * TODO verificare se bisogna gestire il caso di stringhe e date
	 **/
	public Variant times(Variant another) throws InvalidInternalTypeException, InvalidOperationException, DifferentInternalTypesException
	{
		switch (type)
		{
			case TYPE_BOOLEAN:
				// Boolean times acts as AND, pairing with plus acting as OR.
				if (type == another.type) return new Variant(getBoolean() && another.getBoolean());
				throw new DifferentInternalTypesException();
			case TYPE_DOUBLE:
				if(another.type== TYPE_DOUBLE) return new Variant(getDouble() * another.getDouble());
				if(another.type== TYPE_INTEGER) return new Variant(getDouble() * another.getInteger());
			case TYPE_INTEGER:
				// int multiplication also wraps silently on overflow, as in plus.
				if(another.type== TYPE_INTEGER) return new Variant(getInteger() * another.getInteger());
				if(another.type== TYPE_DOUBLE) return new Variant(getInteger() * another.getDouble());
			case TYPE_STRING:
				throw new InvalidOperationException();
			case TYPE_DATE:
				throw new InvalidOperationException();
		}
		throw new DifferentInternalTypesException();
	}
	
	/**
	 * TODO verificare se bisogna gestire il caso di stringhe e date
	 **/
	public Variant div(Variant another) throws InvalidInternalTypeException, DifferentInternalTypesException, InvalidOperationException
	{
		switch (type)
		{
			case TYPE_BOOLEAN:
			case TYPE_STRING:
				throw new InvalidOperationException();
			case TYPE_DOUBLE:
				if(another.type== TYPE_DOUBLE) return new Variant(getDouble() / another.getDouble());
				if(another.type== TYPE_INTEGER) return new Variant(getDouble() / another.getInteger());
			case TYPE_INTEGER:
				// Two INTEGERs divide as ints, truncating toward zero: 7 by 2 gives 3 and -7 by 2
				// gives -3. An int zero divisor throws ArithmeticException. With a DOUBLE on
				// either side, 7 by 2.0 gives 3.5, and a zero divisor gives infinity or NaN.
				if(another.type== TYPE_INTEGER) return new Variant(getInteger() / another.getInteger());
				if(another.type== TYPE_DOUBLE) return new Variant(getInteger() / another.getDouble());
			case TYPE_DATE:
				throw new InvalidOperationException();
		}
		throw new DifferentInternalTypesException();
	}
	
	/**
	 * TODO verificare se bisogna gestire il caso di stringhe e date
	 **/
	public Variant mod(Variant another) throws InvalidInternalTypeException, DifferentInternalTypesException, InvalidOperationException
	{
		switch (type)
		{
			case TYPE_BOOLEAN:
			case TYPE_STRING:
				throw new InvalidOperationException();
			case TYPE_DOUBLE:
				// Double remainder: 7.5 mod 2 gives 1.5, and a zero divisor gives NaN.
				if(another.type== TYPE_DOUBLE) return new Variant(getDouble() % another.getDouble());
				if(another.type== TYPE_INTEGER) return new Variant(getDouble() % another.getInteger());
			case TYPE_INTEGER:
				// Java's % keeps the dividend's sign: -7 mod 3 gives -1 and 7 mod -3 gives 1. An
				// int zero divisor throws ArithmeticException.
				if(another.type== TYPE_INTEGER) return new Variant(getInteger() % another.getInteger());
				if(another.type== TYPE_DOUBLE) return new Variant(getInteger() % another.getDouble());
			case TYPE_DATE:
				throw new InvalidOperationException();
		}
		throw new DifferentInternalTypesException();
	}
	
	//</editor-fold>

	@Override
	public String toString()
	{
		// Uses the boxed value's own toString, so a DOUBLE 3 prints as 3.0; a Variant built from a
		// null String or IHRDate throws NullPointerException here.
		return value.toString();
	}
}
