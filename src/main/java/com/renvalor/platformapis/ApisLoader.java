package com.renvalor.platformapis;

/**
 * Creates the implementation of a platform API: the platform's own one when its runtime is on the
 * device, otherwise the local one. Implementations are named by class, so a build carries only
 * those it ships.
 */
class ApisLoader
{
    static <T> T create(Class<T> type, String platformRuntimeClass, String platformImplementation, String localImplementation)
    {
        T apis = null;
        if (platformImplementation != null && isAvailable(platformRuntimeClass))
        {
            apis = newInstance(type, platformImplementation);
        }
        if (apis == null && localImplementation != null)
        {
            apis = newInstance(type, localImplementation);
        }
        return apis;
    }

    private static boolean isAvailable(String className)
    {
        try
        {
            Class.forName(className);
            return true;
        }
        catch (Throwable e)
        {
            return false;
        }
    }

    private static <T> T newInstance(Class<T> type, String className)
    {
        try
        {
            return type.cast(Class.forName(className).getDeclaredConstructor().newInstance());
        }
        catch (Throwable e)
        {
            return null;
        }
    }
}
