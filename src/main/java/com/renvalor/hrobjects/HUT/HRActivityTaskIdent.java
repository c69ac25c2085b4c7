/*
 * Holds the four-part key of a task as an immutable value whose equality and hashing cover all
 * four parts, so it can be compared with equals, as the resolver's Materialize does, or used as a
 * map key. getJobOrderIdent gives a view of just the company and job order parts. That view
 * compares equal to any IHRJobOrderIdent with the same two values.
 */
package com.renvalor.hrobjects.HUT;

import com.renvalor.hrinterfaces.HUT.IHRActivityIdent;
import com.renvalor.hrinterfaces.HUT.IHRJobOrderIdent;

import java.util.Objects;

/**
 * The key of a task of an activity: company, job order, activity and task.
 */
public class HRActivityTaskIdent implements IHRActivityIdent
{
    /**
     * Final and set only by the constructor, which accepts null; equals calls equals on these
     * fields, so a null here makes equals throw NullPointerException, while hashCode tolerates it.
     */
    private final String company_id;
    private final String job_order_id;
    private final String activity_id;
    private final String task_id;

    public HRActivityTaskIdent(String company_id, String job_order_id, String activity_id, String task_id)
    {
        this.company_id = company_id;
        this.job_order_id = job_order_id;
        this.activity_id = activity_id;
        this.task_id = task_id;
    }

    @Override
    public String getCompanyId()
    {
        return company_id;
    }

    @Override
    public String getJobOrderId()
    {
        return job_order_id;
    }

    @Override
    public String getActivityId()
    {
        return activity_id;
    }

    public String getTaskId()
    {
        return task_id;
    }

    /**
     * The job order of the task, equal to any job order key with the same company and job order.
     */
    public IHRJobOrderIdent getJobOrderIdent()
    {
        // Each call returns a new anonymous object that reads this instance's fields; two such
        // views are equal by value, e.g. those of (C1, J7, A2, T1) and (C1, J7, A9, T3) are equal
        // since both hold C1 and J7.
        return new IHRJobOrderIdent()
        {
            @Override
            public String getCompanyId()
            {
                return company_id;
            }

            @Override
            public String getJobOrderId()
            {
                return job_order_id;
            }

            @Override
            public boolean equals(Object o)
            {
                return o instanceof IHRJobOrderIdent
                        && company_id.equals(((IHRJobOrderIdent) o).getCompanyId())
                        && job_order_id.equals(((IHRJobOrderIdent) o).getJobOrderId());
            }

            @Override
            public int hashCode()
            {
                // Hashes the same two values that equals compares, so equal views produce equal
                // hash codes.
                return Objects.hash(company_id, job_order_id);
            }
        };
    }

    @Override
    public boolean equals(Object o)
    {
        // Any object that is not an HRActivityTaskIdent, including the job order view, is never
        // equal.
        if (!(o instanceof HRActivityTaskIdent))
            return false;
        HRActivityTaskIdent other = (HRActivityTaskIdent) o;
        return company_id.equals(other.company_id) && job_order_id.equals(other.job_order_id)
                && activity_id.equals(other.activity_id) && task_id.equals(other.task_id);
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(company_id, job_order_id, activity_id, task_id);
    }
}
