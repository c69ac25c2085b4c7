/*
 * Maps teacher rows of a course session to the table course_session_teachers, and factoryNew gives
 * new instances of this class; everything else is inherited from CourseSessionSubject.
 */
package com.renvalor.hrobjects.courses;

import com.renvalor.dblib.DbDao;

/**
 * A teacher of a course session (table course_session_teachers).
 */
public class CourseSessionTeacher extends CourseSessionSubject
{
  public static String getTableNameSTATIC()
  {
    return "course_session_teachers";
  }

  @Override
  public String getTableName()
  {
    return getTableNameSTATIC();
  }

  @Override
  protected DbDao factoryNew()
  {
    return new CourseSessionTeacher();
  }
}
