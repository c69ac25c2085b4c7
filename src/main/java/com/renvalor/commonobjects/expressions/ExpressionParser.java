/*
 * Turns an infix expression string into a postfix Expression by recursive descent. nextToken reads
 * one token at a time into the shared token and tokenType fields. Each parse method, from parseOr
 * down through parseAnd, parseComparison, parseSum, parseMultiplication and parseFunction to
 * parseTerm, expects token to hold the first token of its construct on entry and leaves the next
 * unconsumed token there on exit. Operands are added as soon as they are read and each operator
 * only after its operands, so a + b * c becomes a b c * +.
 */
package com.renvalor.commonobjects.expressions;

import android.util.Log;

import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.datetime.HRNanoTimer;
import com.renvalor.commonobjects.expressions.operators.IfOperator;
import com.renvalor.commonobjects.expressions.operators.functions.FunctionOperator;
import com.renvalor.commonobjects.expressions.operators.functions.FunctionsFactory;
import com.renvalor.commonobjects.expressions.operators.logical.AndOperator;
import com.renvalor.commonobjects.expressions.operators.logical.EqualsToOperator;
import com.renvalor.commonobjects.expressions.operators.logical.GreaterThanOperator;
import com.renvalor.commonobjects.expressions.operators.logical.GreaterThanOrEqualsToOperator;
import com.renvalor.commonobjects.expressions.operators.logical.LessThanOperator;
import com.renvalor.commonobjects.expressions.operators.logical.LessThanOrEqualsToOperator;
import com.renvalor.commonobjects.expressions.operators.logical.NotEqualsToOperator;
import com.renvalor.commonobjects.expressions.operators.logical.NotOperator;
import com.renvalor.commonobjects.expressions.operators.logical.OrOperator;
import com.renvalor.commonobjects.expressions.operators.mathematical.DivOperator;
import com.renvalor.commonobjects.expressions.operators.mathematical.MinusOperator;
import com.renvalor.commonobjects.expressions.operators.mathematical.ModOperator;
import com.renvalor.commonobjects.expressions.operators.mathematical.PlusOperator;
import com.renvalor.commonobjects.expressions.operators.mathematical.RelativeNumberOperator;
import com.renvalor.commonobjects.expressions.operators.mathematical.TimesOperator;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.commonobjects.types.variant.Variant;

import java.util.Arrays;
import java.util.List;

public class ExpressionParser {

    /**
     * Separator tokens and identifiers share the IDENT type, so checking both text and IDENT tells
     * a bare symbol apart from the same text inside quotes.
     */
    private static final int TOKEN_TYPE_IDENT = 0;
    private static final int TOKEN_TYPE_NUMBER = 1;
    private static final int TOKEN_TYPE_STRING = 2;

    /**
     * Each of these ends an identifier and forms a token by itself; '&' and '|' are absent, so &&
     * and || match only when set off by spaces or separators, while a&&b reads as one identifier.
     */
    private static final String SEPARATORS = " .,;()[]{}+-*/<>=%!";
    /**
     * '.' is also a separator, which is checked first: .5 reads as . then 5, while 1.5 or
     * 25.12.2020 read as single number tokens.
     */
    private static final String NUMBER_TOKENS = "0123456789.";
    private static final String STRING_TOKENS = "\"'";

    private final static List<String> OR_OPERATOR_TOKENS = Arrays.asList("or", "OR", "||");
    private final static List<String> AND_OPERATOR_TOKENS = Arrays.asList("and", "AND", "&&");
    private final static List<String> EQUALS_OPERATOR_TOKENS = Arrays.asList("==", "=");
    private final static List<String> NOT_EQUALS_OPERATOR_TOKENS = Arrays.asList("!=", "<>");
    private final static List<String> NOT_TOKENS = Arrays.asList("not", "!");
    private final static List<String> IF_TOKENS = Arrays.asList("iif", "if");

    private static final String NOT_TOKEN_1 = "not";
    private static final String NOT_TOKEN_2 = "!";
    private static final String NOT_EQUALS_TOKEN_1 = "!=";
    private static final String NOT_EQUALS_TOKEN_2 = "<>";
    private static final String LESS_EQUALS_TOKEN = "<=";
    private static final String GREATER_EQUALS_TOKEN = ">=";
    private static final String LESS_TOKEN = "<";
    private static final String GREATER_TOKEN = ">";
    private static final String EQUALS_TOKEN_1 = "==";
    private static final String EQUALS_TOKEN_2 = "=";
    private static final String PLUS_TOKEN = "+";
    private static final String TODAY_TOKEN = "today";
    private static final String DATE_TOKEN = "date";
    private static final String MINUS_TOKEN = "-";
    private static final String MULTIPLICATION_TOKEN = "*";
    private static final String DIVIDE_TOKEN = "/";
    private static final String MOD_TOKEN = "%";
    private static final String TRUE_TOKEN = "true";
    private static final String FALSE_TOKEN = "false";
    private static final String IF_TOKEN_1 = "iif";
    private static final String IF_TOKEN_2 = "if";
    private static final String FUNCTION_TOKEN = "func_";

    private String stringExpression;

    private int position;
    private int expressionLength;
    private char nextChar;

    private String token;
    private int tokenType;

    private Expression expression;

    /**
     * parse sets every field cleared here, so calling this first is not required.
     */
    public void reset() {
        expressionLength = 0;
        nextChar = ' ';
        position = 0;
        expression = new Expression();
    }

    public Expression parse(String toParse) {
        HRNanoTimer timer = new HRNanoTimer();
        timer.Start();
        expressionLength = toParse.length();
        // The '@' sentinel lets loadNextChar step to position expressionLength without leaving the
        // string; nextToken treats that position as the end.
        stringExpression = toParse + '@';
        nextChar = stringExpression.charAt(0);
        position = 0;
        expression = new Expression();
        // Primes the lookahead token that parseOr expects on entry.
        nextToken();
        parseOr(); // inizia l'analisi dell'espressione
        Log.d("ParseExpression", "Parsed expression " + toParse + " in " + timer.Stop() + " msec");
        return expression;
    }

    private void parseOr() { // <Or> ::= <And> { <OrOperator> <And> };
        parseAnd();
        // Left-associative: a or b or c yields a b or c or.
        while (OR_OPERATOR_TOKENS.contains(token)){
            nextToken();
            parseAnd();
            expression.addOperator(new OrOperator());
        }
    }

    private void parseAnd() { // <And> ::= <Comparison> { <AndOperator> <Comparison> };
        parseComparison();
        // Binds tighter than or, so a or b and c yields a b c and or.
        while (AND_OPERATOR_TOKENS.contains(token)){
            nextToken();
            parseComparison();
            expression.addOperator(new AndOperator());
        }
    }

    private void parseComparison() { // <Comparison> ::= <Sum> [ <ComparisonOperator> <Sum> ];
        parseSum();
        // At most one comparison is taken; in a < b < c the second < matches no caller's token
        // list, so parsing ends there.
        if (EQUALS_OPERATOR_TOKENS.contains(token) || NOT_EQUALS_OPERATOR_TOKENS.contains(token) || GREATER_EQUALS_TOKEN.equals(token) || LESS_EQUALS_TOKEN.equals(token) || GREATER_TOKEN.equals(token) || LESS_TOKEN.equals(token)){
            // Kept because nextToken overwrites token before the operator is chosen.
            String operator = token;
            nextToken();
            parseSum();
            switch (operator) {
                case "=":
                case "==":
                    expression.addOperator(new EqualsToOperator());
                    break;
                case "!=":
                case "<>":
                    expression.addOperator(new NotEqualsToOperator());
                    break;
                case ">=":
                    expression.addOperator(new GreaterThanOrEqualsToOperator());
                    break;
                case "<=":
                    expression.addOperator(new LessThanOrEqualsToOperator());
                    break;
                case ">":
                    expression.addOperator(new GreaterThanOperator());
                    break;
                case "<":
                    expression.addOperator(new LessThanOperator());
                    break;
            }
        }
    }

    private void parseSum() { // <Sum> ::= [ <PlusMinus> ] <Multiplication> { <PlusMinus> <Multiplication> };
            boolean relativeNumber;
            // A leading - becomes a RelativeNumberOperator added after the first product, so -2 *
            // 3 yields 2 3 * then the sign operator; a leading + is just dropped.
            if (token.equals(PLUS_TOKEN) && tokenType == TOKEN_TYPE_IDENT) {
                relativeNumber = false;
                nextToken();
            } else if (token.equals(MINUS_TOKEN) && tokenType == TOKEN_TYPE_IDENT) {
                relativeNumber = true;
                nextToken();
            } else relativeNumber = false;
            parseMultiplication();
            if (relativeNumber) {
                expression.addOperator(new RelativeNumberOperator());
            }
            // Left-associative: a - b + c yields a b - c +.
            while (token.equals(PLUS_TOKEN) || token.equals(MINUS_TOKEN)) {
                String operator = token;
                nextToken();
                parseMultiplication();
                if (operator.equals(PLUS_TOKEN)) {
                    expression.addOperator(new PlusOperator());
                } else {
                    expression.addOperator(new MinusOperator());
                }
            }
    }

    private void parseMultiplication() { // <Multiplication> ::= <Function> { <MulOperator> <Function> };
        parseFunction();
        // Requiring IDENT keeps a quoted '*' string from being read as multiplication.
        while ((token.equals(MULTIPLICATION_TOKEN) || token.equals(DIVIDE_TOKEN) || token.equals(MOD_TOKEN)) && (tokenType == TOKEN_TYPE_IDENT)) {
            String operator = token;
            nextToken();
            parseFunction();
            switch (operator) {
                case "*":
                    expression.addOperator(new TimesOperator());
                    break;
                case "/":
                    expression.addOperator(new DivOperator());
                    break;
                case "%":
                    expression.addOperator(new ModOperator());
                    break;
            }
        }
    }

    private void parseFunction() { // <Function> ::= [functionName(] <Term> [[,<term>]*);
        // The text after the func_ prefix names the function for the factory; func_f(1, 2) yields
        // 1 2 then the function operator.
        if (token.startsWith(FUNCTION_TOKEN)) {
            String functionName = StringUtilities.stripStart(token, FUNCTION_TOKEN);
            nextToken();
            try {
                FunctionOperator operator = FunctionsFactory.getInstance().create(functionName);
                // read parameters
                if (token.equals("(")) {
                    // Each pass consumes the '(' or ',' before a parameter; the check right after
                    // lets an empty list such as func_f() end without parsing one.
                    while (!token.equals(")")) {
                        nextToken();
                        if (token.equals(")")) break;
                        parseOr(); // parameter
                    }
                    // Consumes the closing ')'.
                    nextToken();
                }
                // Added after its parameters so it follows them in postfix order; how many values
                // it takes is decided by its acceptNextOperand.
                expression.addOperator(operator);
            } catch (InstantiationException | IllegalAccessException e) {
                // Wraps the factory's reflection exceptions so parse declares no checked
                // exception.
                throw new IllegalStateException("Cannot create function " + functionName, e);
            }
        } else if (IF_TOKENS.contains(token)) {
            nextToken();
            // read parameters
            if (token.equals("(")) {
                // Same parameter loop as for functions but without the empty-list check, so if(a,
                // b, c) yields a b c then IfOperator.
                while (!token.equals(")")) {
                    nextToken();
                    parseOr(); // parameter
                }
                nextToken();
            }
            expression.addOperator(new IfOperator());
        } else {
            parseTerm();
        }
    }

    private void parseTerm() { // <Term> ::= [ <NotOperator> ] ( <Expression> | <Identifier> | <Number> | <String> );
        // Grouping: consume '(', parse a full expression, then consume the token after it,
        // expected to be ')'.
        if (token.equals("(") && tokenType == TOKEN_TYPE_IDENT) {
            nextToken();
            parseOr();
            nextToken();
        } else if (tokenType == TOKEN_TYPE_STRING) {
            expression.addOperand(new Variant(token));
            nextToken();
        } else if (tokenType == TOKEN_TYPE_NUMBER) { // trying to parse a number
            String term = token;
            int intNumber = 0;
            boolean isIntNumber = true;
            try {
                // Integers are tried first: 12 becomes an int Variant, while 1.5 or 99999999999,
                // which overflows int, become doubles; text like 1.2.3 parses as neither and adds
                // no operand, though its token is still consumed.
                intNumber = Integer.parseInt(term);
            } catch (NumberFormatException e) {
                isIntNumber = false;
            }
            if (isIntNumber) {
                expression.addOperand(new Variant(intNumber));
            } else {
                double decimalNumber = 0;
                boolean isDecimalNumber = true;
                try {
                    decimalNumber = Double.parseDouble(term);
                } catch (NumberFormatException e) {
                    isDecimalNumber = false;
                }
                if (isDecimalNumber) {
                    expression.addOperand(new Variant(decimalNumber));
                }
            }
            nextToken();
        } else if (token.equals(DATE_TOKEN)) {
            nextToken();
            if (token.equals("(")) {
                int day, month, year;
                HRDate date;
                nextToken();
                if (token.equals(TODAY_TOKEN)) {
                    date = HRDate.today();
                } else if (token.indexOf('.') != -1) {
                    // dots are number characters, so day, month and year arrive as one token
                    String[] parts = token.split("\\.");
                    // For 25.12.2020 the parts are day, month and year, passed to HRDate as year,
                    // month, day.
                    date = new HRDate(Integer.parseInt(parts[2]), Integer.parseInt(parts[1]), Integer.parseInt(parts[0]));
                } else {
                    // each number is followed by a separator token
                    day = Integer.parseInt(token);
                    // For date(25, 12, 2020) the first call reads ',' and the second reads 12.
                    nextToken();
                    nextToken();
                    month = Integer.parseInt(token);
                    nextToken();
                    nextToken();
                    year = Integer.parseInt(token);
                    date = new HRDate(year, month, day);
                }
                // Moves from the last date token to ')'; the call after adding the operand moves
                // past it.
                nextToken();
                expression.addOperand( new Variant(date));
                nextToken();
            }
        } else if (NOT_TOKENS.contains(token)){
            // not applies to a single term, so not a = b yields a not b =, negating a before the
            // comparison.
            nextToken();
            parseTerm();
            expression.addOperator(new NotOperator());
        } else {
            // Identifiers, optionally joined by one dot as in a.b, are consumed here; only true
            // and false, in any letter case, produce an operand, and any other name adds no item.
            String item = token;
            nextToken();
            if (token.equals(".")) {
                nextToken();
                item += "." + token;
                nextToken();
            }
            if (item.equalsIgnoreCase(TRUE_TOKEN)) {
                expression.addOperand(new Variant(true));
            } else if (item.equalsIgnoreCase(FALSE_TOKEN)) {
                expression.addOperand(new Variant(false));
            }
        }
    }

    private void nextToken() {
        token = "";
        tokenType = TOKEN_TYPE_IDENT; // default
        char quote;

        // At the end of input token stays empty, which matches no operator list, so every loop and
        // optional branch in the parse methods stops.
        if (position >= expressionLength) return;

        // Skip spaces
        while ((nextChar == ' ') || (nextChar == '\n')) {
            loadNextChar();
        }

        if (SEPARATORS.indexOf(nextChar) != -1) {
            appendToken();
            switch (token) {
                case "<":
                case "=":
                case "!":
                case ">":
                    // Merges <=, ==, !=, >= and <> into one token; other pairs such as => stay two
                    // tokens.
                    if (nextChar == '=' || (token.equals("<") && nextChar == '>')) appendToken();
            }
        } else if (STRING_TOKENS.indexOf(nextChar) != -1) { // check for quotes
            tokenType = TOKEN_TYPE_STRING;
            quote = nextChar;
            loadNextChar();
            // The enclosing quotes are left out of the token; a quote of the other kind inside is
            // kept as text.
            while ((nextChar != quote) && position < expressionLength) {
                appendToken();
            }
            // Skips the closing quote.
            loadNextChar();
        } else if (NUMBER_TOKENS.indexOf(nextChar) != -1) { // check for number
            tokenType = TOKEN_TYPE_NUMBER;
            appendToken();
            // Continues over digits and dots, so 25.12.2020 stays one token.
            while (NUMBER_TOKENS.indexOf(nextChar)!=-1 && position < expressionLength)
                appendToken();
        } else {
            // Runs until a separator, so digits or quote characters after the first letter stay
            // part of the name, as in x1.
            while ((SEPARATORS.indexOf(nextChar) == -1) && position < expressionLength) {
                appendToken();
            }
        }
    }

    private void loadNextChar() {
        position++;
        // Reads the sentinel '@' once position reaches expressionLength.
        nextChar = stringExpression.charAt(position);
    }

    private void appendToken() {
        token += nextChar;
        loadNextChar();
    }
}
