package com.renvalor.commonobjects;

import java.util.UUID;

public class UUIDUtils
{
    public final static String UUID_ZERO = "00000000-0000-0000-0000-000000000000";
    /**
     * Parsed once from UUID_ZERO, so isZero compares by value against a single shared instance.
     */
    public final static UUID UUID_UNSET = UUID.fromString(UUID_ZERO);

    /***
     * Generate a lowercase string with a random uuid suitable to be used as unique identifier.
     * Example: 913e2e7f-0690-4502-89d3-6d63f8503486
     *
     * @return A newly generated unique identifier
     */
    public static String getRandomUniqueIdentifier()
    {
        // UUID.toString already yields lowercase hex; the extra lowercasing keeps the output
        // lowercase whatever the runtime produces.
        return UUID.randomUUID().toString().toLowerCase();
    }

    /***
     * Generates a new random uuid string with MS uppercase curly brackets format.
     * Example: {7A4150EB-94FA-2F45-180A-D59271F840F1}
     *
     * @return A string representing the new generated UUID
     */
    public static String getRandomUniqueIdentifierMS()
    {
        return "{" + UUID.randomUUID().toString().toUpperCase() + "}";
    }

    /***
     * Checks if a UUID is the zero uuid, 00000000-0000-0000-0000-000000000000
     * @param u The uuid to check
     * @return True if the uuid passed is zero
     */
    public static boolean isZero(UUID u)
    {
        // Called on the constant rather than on u, so a null argument returns false instead of
        // throwing.
        return UUID_UNSET.equals(u);
    }

    /***
     * Generates a new random uuid string without using any separator.
     * Example: 913e2e7f069045028d396d63f8503486
     *
     * @return A string representing the new generated UUID
     */
    @Deprecated
    public static String getRandomUniqueIdentifier_WithoutSeparators()
    {
        return UUID.randomUUID().toString().toLowerCase().replace("-", "");
    }
}
