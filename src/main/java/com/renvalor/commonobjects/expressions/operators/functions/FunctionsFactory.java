/*
 * Maps function names to operator classes in one eagerly built shared instance and creates a fresh
 * operator on each lookup by reflection. The constructor registers five built-in names.
 * registerFunction can add names later or replace the class under an existing name, since the map
 * keeps only the last class put for each key.
 */
package com.renvalor.commonobjects.expressions.operators.functions;

import com.renvalor.commonobjects.expressions.operators.functions.dates.DaysFunction;
import com.renvalor.commonobjects.expressions.operators.functions.dates.YearsFunction;

import java.util.HashMap;

public class FunctionsFactory
{
    private static FunctionsFactory instance = new FunctionsFactory();
    private HashMap<String, Class<? extends FunctionOperator>> functions;

    public static FunctionsFactory getInstance()
    {
        return instance;
    }

    private FunctionsFactory()
    {
        functions = new HashMap<String, Class<? extends FunctionOperator>>();

        registerFunction("abs", MathAbsFunction.class);
        registerFunction("sqrt", SqrtFunction.class);
        registerFunction("pow", PowFunction.class);
        registerFunction("years", YearsFunction.class);
        registerFunction("days", DaysFunction.class);
    }

    public void registerFunction(String tag, Class<? extends FunctionOperator> function_class)
    {
        functions.put(tag, function_class);
    }

    public FunctionOperator create(String tag) throws InstantiationException, IllegalAccessException, IllegalArgumentException
    {
        Class<? extends FunctionOperator> function_class = functions.get(tag);
        if(function_class == null) {
            throw new IllegalArgumentException(String.format("Function %s not found", tag));
        }
        // newInstance needs an accessible no-argument constructor on the registered class, else it
        // throws InstantiationException or IllegalAccessException.
        return function_class.newInstance();
    }
}
