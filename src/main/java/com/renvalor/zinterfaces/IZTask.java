package com.renvalor.zinterfaces;

/**
 * A task of the offline queue: its priority and status are stored as int codes.
 */
public interface IZTask
{
    enum TaskPriority
    {
        Low(0),
        Normal(1),
        High(2);

        private final int code;

        TaskPriority(int code) { this.code = code; }

        public int getCode() { return code; }

        /**
         * Default value whose type tells the query which column type to read.
         */
        public static int getCodeTYPE() { return 0; }

        /**
         * Normal for an unknown code.
         */
        public static TaskPriority fromCode(int code)
        {
            for (TaskPriority p : values())
            {
                if (p.code == code)
                    return p;
            }
            return Normal;
        }
    }

    enum TaskStatus
    {
        Pending(0),
        Retrying(1),
        Completed(2),
        Failed(3);

        private final int code;

        TaskStatus(int code) { this.code = code; }

        public int getCode() { return code; }

        public static int getCodeTYPE() { return 0; }

        /**
         * Pending for an unknown code.
         */
        public static TaskStatus fromCode(int code)
        {
            for (TaskStatus s : values())
            {
                if (s.code == code)
                    return s;
            }
            return Pending;
        }
    }
}
