package com.renvalor.hrobjects.courses;

import com.renvalor.commonobjects.error.errorInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * A session part with its learners, each with the stamps taken at the part.
 */
public class CourseSessionPartMgr
{
  private final CourseSessionPart part;
  private final List<CourseLearnerSessionPart> learners = new ArrayList<>();

  public CourseSessionPartMgr( CourseSessionPart part )
  {
    this.part = part;
  }

  public CourseSessionPart getPart()
  {
    return part;
  }

  public List<CourseLearnerSessionPart> getLearners()
  {
    return learners;
  }

  public void addLearnerSessionPart( CourseLearnerSessionPart learnerPart )
  {
    learners.add( learnerPart );
  }

  /**
   * Gives the stamp to its learner; a stamp of no learner of the part is left out.
   */
  public void addStamp( CourseStamp stamp, errorInfo info )
  {
    for( CourseLearnerSessionPart learnerPart : learners ) {
      if( learnerPart.owns( stamp ) ) {
        learnerPart.getStamps().add( stamp );
        return;
      }
    }
  }
}
