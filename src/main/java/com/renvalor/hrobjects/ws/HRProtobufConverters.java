package com.renvalor.hrobjects.ws;

import com.renvalor.commonprotobuf.CommonBlocks;
import com.renvalor.commonprotobuf.CommonEnums;
import com.renvalor.hrinterfaces.GTL.IHREntity;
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
    public static IHRRequest.RequestStatus parse(HrEnums.WorkflowRequestStatus status) {
        return status == HrEnums.WorkflowRequestStatus.UNRECOGNIZED ? IHRRequest.RequestStatus.Unknown
                : IHRRequest.RequestStatus.fromAppCode(status.getNumber());
    }

    /**
     * A time of a travel: the day position says whether it falls on the day before or after.
     */
    public static IHRSpecializedTime parse(CommonBlocks.Time time) {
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
}
