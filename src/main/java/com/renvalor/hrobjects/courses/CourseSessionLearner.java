package com.renvalor.hrobjects.courses;

import com.renvalor.dblib.DbDao;

/**
 * A learner enrolled in a course session (table course_session_learners).
 */
public class CourseSessionLearner extends CourseSessionSubject
{
  public static String getTableNameSTATIC()
  {
    return "course_session_learners";
  }

  @Override
  public String getTableName()
  {
    return getTableNameSTATIC();
  }

  @Override
  protected DbDao factoryNew()
  {
    return new CourseSessionLearner();
  }
}
