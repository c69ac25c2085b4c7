package com.renvalor.hrobjects.courses;

import java.util.ArrayList;
import java.util.List;

/**
 * A learner at a session part with the stamps the learner took there.
 */
public class CourseLearnerSessionPart
{
  private final CourseLearner learner;
  private final CourseSessionPart part;
  private final List<CourseStamp> stamps = new ArrayList<>();

  public CourseLearnerSessionPart( CourseLearner learner, CourseSessionPart part )
  {
    this.learner = learner;
    this.part = part;
  }

  public CourseLearner getLearner()
  {
    return learner;
  }

  public CourseSessionPart getPart()
  {
    return part;
  }

  public List<CourseStamp> getStamps()
  {
    return stamps;
  }

  /**
   * True when the stamp is this learner's at this part.
   */
  boolean owns( CourseStamp stamp )
  {
    return stamp.getPartId() == part.getPartId()
        && stamp.getCompanySbjId().equals( learner.getSubject().getSbjIdent().getCompanyId() )
        && stamp.getSubjectId().equals( learner.getSubject().getSbjIdent().getSubjectId() );
  }
}
