/*
 * Serves as a value key for one survey occurrence: surveys with equal rule identities and the same
 * ISO 8601 reference date compare equal and hash alike.
 */
package com.renvalor.hrobjects.HAU;

import java.util.Objects;

/**
 * One survey of a rule's timeline: the rule and the survey's reference date.
 */
public class HRAuditSurveyInstanceIdent {
    private final HRAuditRuleIdent rule;
    private final String reference_date;

    public HRAuditSurveyInstanceIdent(HRAuditSurvey survey) {
        this.rule = survey.getRuleIdent();
        this.reference_date = survey.getReferenceDate().toISO8601();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof HRAuditSurveyInstanceIdent))
            return false;
        HRAuditSurveyInstanceIdent other = (HRAuditSurveyInstanceIdent) o;
        // The date goes through Objects.equals, so a null date matches only another null date.
        return rule.equals(other.rule) && Objects.equals(reference_date, other.reference_date);
    }

    @Override
    public int hashCode() {
        return Objects.hash(rule, reference_date);
    }
}
