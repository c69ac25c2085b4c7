package com.renvalor.zobjects.devicecalendarprovider;

/**
 * A calendar of the device's calendar provider: its id, display name, account and colour.
 */
public class DeviceCalendar
{
    private final int id;
    private final String displayName;
    private final String accountName;
    private final int color;

    public DeviceCalendar(int id, String displayName, String accountName, int color)
    {
        this.id = id;
        this.displayName = displayName;
        this.accountName = accountName;
        this.color = color;
    }

    public int getId() { return id; }

    public String getDisplayName() { return displayName; }

    public String getAccountName() { return accountName; }

    public int getColor() { return color; }
}
