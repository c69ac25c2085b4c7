package com.renvalor.hrobjects.ws;

import com.renvalor.commonprotobuf.CommonBlocks;
import com.renvalor.commonprotobuf.CommonEnums;
import com.renvalor.hrinterfaces.GTL.IHREntity;
import com.renvalor.hrinterfaces.GTL.IHRTimesheetItemData;
import com.renvalor.hrinterfaces.IHRRequest;
import com.renvalor.hrinterfaces.IHRStamp;
import com.renvalor.hrinterfaces.customtypes.IHRSpecializedTime;
import com.renvalor.hrobjects.customtypes.HRSpecializedTime;
import com.renvalor.hrprotobuf.HrEnums;
import com.renvalor.hrprotobuf.gtl.HrEntitiesGtl;

/**
 * Converts protobuf values of the HR messages into the app's types.
 */
public final class HRProtobufConverters {

    private HRProtobufConverters() {
    }

    /**
     * The entity type whose HR code is the protobuf enum's number.
     */
    public static IHREntity.EntityType parse(HrEntitiesGtl.EntityTypeId type_id) {
        return type_id == HrEntitiesGtl.EntityTypeId.UNRECOGNIZED ? IHREntity.EntityType.Unknown
                : IHREntity.EntityType.fromHRcode(type_id.getNumber());
    }

    /**
     * The protobuf entity type of an entity type: its number is the HR code.
     */
    public static HrEntitiesGtl.EntityTypeId parse(IHREntity.EntityType type) {
        HrEntitiesGtl.EntityTypeId id = HrEntitiesGtl.EntityTypeId.forNumber(type.getHRcode());
        return id != null ? id : HrEntitiesGtl.EntityTypeId.EntityTypeUnknown;
    }

    /**
     * The request status of a workflow status: the app codes are the protobuf numbers.
     */
    /** A request source of the server: its number is the source's HRW code. */
    public static IHRRequest.RequestSource parse(HrEnums.WorkflowRequestType type) {
        return type == HrEnums.WorkflowRequestType.UNRECOGNIZED ? IHRRequest.RequestSource.Unknown
                : IHRRequest.RequestSource.fromHRcodeHRW(type.getNumber());
    }

    public static HrEnums.WorkflowRequestType parse(IHRRequest.RequestSource source) {
        HrEnums.WorkflowRequestType type = HrEnums.WorkflowRequestType.forNumber(source.getHRcodeHRW());
        return type == null ? HrEnums.WorkflowRequestType.WorkflowRequestTypeUnknown : type;
    }

    public static IHRRequest.RequestStatus parse(HrEnums.WorkflowRequestStatus status) {
        return status == HrEnums.WorkflowRequestStatus.UNRECOGNIZED ? IHRRequest.RequestStatus.Unknown
                : IHRRequest.RequestStatus.fromAppCode(status.getNumber());
    }

    /**
     * A time of a travel: the day position says whether it falls on the day before or after.
     */
    public static HRSpecializedTime parse(CommonBlocks.Time time) {
        if (time == null)
            return HRSpecializedTime.zero();
        return new HRSpecializedTime(time.getHour(), time.getMinute(),
                time.getDayPosition() == CommonEnums.StampDayPosition.StampDayPrev,
                time.getDayPosition() == CommonEnums.StampDayPosition.StampDayNext);
    }

    public static CommonBlocks.Time parse(IHRSpecializedTime time) {
        if (time == null)
            return CommonBlocks.Time.getDefaultInstance();
        return CommonBlocks.Time.newBuilder().setHour(time.getHour()).setMinute(time.getMinute())
                .setDayPosition(time.isPreNot() ? CommonEnums.StampDayPosition.StampDayPrev
                        : time.isPostNot() ? CommonEnums.StampDayPosition.StampDayNext : CommonEnums.StampDayPosition.StampDayCurrent)
                .build();
    }

    /**
     * The stamp direction of a protobuf direction; an unspecified one stays unspecified.
     */
    public static IHRStamp.Direction parse(CommonEnums.StampDirection direction) {
        switch (direction) {
            case StampDirectionEnter:
                return IHRStamp.Direction.Enter;
            case StampDirectionExit:
                return IHRStamp.Direction.Exit;
            default:
                return IHRStamp.Direction.Unspecified;
        }
    }

    /**
     * The stamp source of an HR origin code (IHRStamp's FLORIGIN codes).
     */
    public static IHRStamp.StampSource parse(String hr_origin) {
        return IHRStamp.StampSource.fromHRcode(hr_origin);
    }

    /**
     * The kind of hours of a timesheet row.
     */
    public static IHRTimesheetItemData.ItemKind parse(HrEnums.TimesheetWorkedType type) {
        switch (type) {
            case WorkedTypeOvertime:
                return IHRTimesheetItemData.ItemKind.Overtime;
            case WorkedTypeUnproductive:
                return IHRTimesheetItemData.ItemKind.Unproductive;
            case WorkedTypeEvent:
                return IHRTimesheetItemData.ItemKind.Event;
            default:
                return IHRTimesheetItemData.ItemKind.Ordinary;
        }
    }

    /**
     * The server workflow a timesheet row comes from.
     */
    public static IHRTimesheetItemData.ServerSource parse(HrEnums.TimesheetServerSource source) {
        switch (source) {
            case ServerSourceTimesheet:
                return IHRTimesheetItemData.ServerSource.WfTimesheet;
            case ServerSourceTeamwork:
                return IHRTimesheetItemData.ServerSource.WfTeamwork;
            default:
                return IHRTimesheetItemData.ServerSource.None;
        }
    }
}
