/*
 * Collects the sessions, parts and learners a query should be narrowed to, dropping nulls on add,
 * and reports through the has methods whether each list holds anything.
 */
package com.renvalor.hrobjects.courses;

import com.renvalor.hrinterfaces.IHRSbjIdent;

import java.util.ArrayList;
import java.util.List;

/**
 * Narrows CourseLister's queries to some sessions, parts and learners; an empty list does not
 * narrow.
 */
public class CourseFilter
{
  private final List<CourseSession> sessions = new ArrayList<>();
  private final List<CourseSessionPart> parts = new ArrayList<>();
  private final List<IHRSbjIdent> learners = new ArrayList<>();

  public void addSession( CourseSession session )
  {
    // Nulls are dropped so that the has methods count only real entries; duplicates are kept.
    if( session != null )
      sessions.add( session );
  }

  public void addPart( CourseSessionPart part )
  {
    if( part != null )
      parts.add( part );
  }

  public void addLearner( IHRSbjIdent learner )
  {
    if( learner != null )
      learners.add( learner );
  }

  public boolean hasSessions()
  {
    return ! sessions.isEmpty();
  }

  public boolean hasParts()
  {
    return ! parts.isEmpty();
  }

  public boolean hasValidLearners()
  {
    return ! learners.isEmpty();
  }

  /**
   * Returns the filter's own list, so changes made through it change the filter.
   */
  public List<CourseSession> getSessions()
  {
    return sessions;
  }

  public List<CourseSessionPart> getParts()
  {
    return parts;
  }

  public List<IHRSbjIdent> getLearners()
  {
    return learners;
  }
}
