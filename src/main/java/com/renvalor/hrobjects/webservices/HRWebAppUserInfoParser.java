package com.renvalor.hrobjects.webservices;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrobjects.HREmployee;
import com.renvalor.hrobjects.HRSubject;
import com.renvalor.hrprotobuf.UserBlocks;

/**
 * Writes the employee and subject that a web application's reply describes into the local
 * tables, so that the rows naming them (workflow requests, teamwork) can show who they are.
 * Rows already present keep what the reply does not carry (dates, user id, sync stamp).
 */
public class HRWebAppUserInfoParser {

	public void updateTablesFromProto(UserBlocks.UserBlock user, errorInfo err) {
		UserBlocks.EmployeeBlock block = user.getEmployee();
		String company_id = block.getId().getCompanyId().trim();
		String emp_id = block.getId().getEmployeeId().trim();
		if (company_id.isEmpty() || emp_id.isEmpty())
			return;

		HREmployee employee = new HREmployee();
		employee.emptyValues();
		employee.setCompanyId(company_id);
		employee.setEmpId(emp_id);
		if (!employee.getByPrimaryKey(err) && !err.isAllOk())
			return;
		String subject_id = block.getSubject().getSubjectId().trim();
		if (!subject_id.isEmpty()) {
			employee.setCompanySbjId(block.getSubject().getCompanyId().trim());
			employee.setSubjectId(subject_id);
		}
		if (!employee.doReplace(err) || subject_id.isEmpty())
			return;

		HRSubject subject = new HRSubject();
		subject.emptyValues();
		subject.setCompanyId(block.getSubject().getCompanyId().trim());
		subject.setSubjectId(subject_id);
		if (!subject.getByPrimaryKey(err) && !err.isAllOk())
			return;
		subject.setName(block.getName().trim());
		subject.setSurname(block.getSurname().trim());
		subject.doReplace(err);
	}
}
