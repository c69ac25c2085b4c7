package com.renvalor.hrobjects.courses;

import java.util.ArrayList;
import java.util.List;

/**
 * A learner with the session parts the learner attends, each with the learner's stamps.
 */
public class CourseLearnerMgr
{
  private final CourseLearner learner;
  private final List<CourseLearnerSessionPart> sessionsParts = new ArrayList<>();

  public CourseLearnerMgr( CourseLearner learner )
  {
    this.learner = learner;
  }

  public CourseLearner getLearner()
  {
    return learner;
  }

  public List<CourseLearnerSessionPart> getSessionsParts()
  {
    return sessionsParts;
  }
}
