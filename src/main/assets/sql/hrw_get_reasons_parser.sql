-- The reason tables of the employees listed in hrw_diff_employees, built again from what the
-- reasons download kept: each reason of an employee (employee_hr_reasons) takes the rows of its hour
-- group (plantb_id, presgrp_id), of its list of causes (cause_id) and of its attachments handling
-- (attachments_handling_id). Reasons and hour groups the download is removing (stamp -1) take none.

-- validity: the periods in which the employee belongs to the hour group of the reason
delete from employee_hr_reasons_ranges where exists (select 1 from hrw_diff_employees d where d.company_id = employee_hr_reasons_ranges.company_id and d.emp_id = employee_hr_reasons_ranges.emp_id);
insert or replace into employee_hr_reasons_ranges (company_id, emp_id, hr_reason_id, start_date, end_date, sync_stamp)
select e.company_id, e.emp_id, e.hr_reason_id, x.start_date, x.end_date, e.sync_stamp
from employee_hr_reasons e
join hrw_diff_employees d on d.company_id = e.company_id and d.emp_id = e.emp_id
join hrw_employee_hour_groups x on x.company_id = e.company_id and x.emp_id = e.emp_id and x.plantb_id = e.plantb_id and x.presgrp_id = e.presgrp_id and x.sync_stamp >= 0
where e.sync_stamp >= 0;

-- deadlines of each approval level
delete from employee_hr_reasons_deadlines where exists (select 1 from hrw_diff_employees d where d.company_id = employee_hr_reasons_deadlines.company_id and d.emp_id = employee_hr_reasons_deadlines.emp_id);
insert or replace into employee_hr_reasons_deadlines (company_id, emp_id, hr_reason_id, row_nr, level, grace_days, use_working_days, start_date, end_date, sync_stamp)
select e.company_id, e.emp_id, e.hr_reason_id, x.row_nr, x.level, x.grace_days, x.use_working_days, x.start_date, x.end_date, e.sync_stamp
from employee_hr_reasons e
join hrw_diff_employees d on d.company_id = e.company_id and d.emp_id = e.emp_id
join hrw_diff_reason_deadlines x on x.company_id = e.company_id and x.plantb_id = e.plantb_id and x.presgrp_id = e.presgrp_id and x.hr_reason_id = e.hr_reason_id
where e.sync_stamp >= 0;

-- causes: the items of the list of the reason
delete from employee_hr_reasons_causes where exists (select 1 from hrw_diff_employees d where d.company_id = employee_hr_reasons_causes.company_id and d.emp_id = employee_hr_reasons_causes.emp_id);
insert or replace into employee_hr_reasons_causes (company_id, emp_id, hr_reason_id, cause_id, description, sync_stamp)
select e.company_id, e.emp_id, e.hr_reason_id, x.item_id, x.description, e.sync_stamp
from employee_hr_reasons e
join hrw_diff_employees d on d.company_id = e.company_id and d.emp_id = e.emp_id
join hrw_diff_reason_causes x on x.company_id = e.company_id and x.cause_id = e.cause_id
where e.sync_stamp >= 0;

-- causes of the reasons overtime is turned into
insert or replace into employee_hr_reasons_causes (company_id, emp_id, hr_reason_id, cause_id, description, sync_stamp)
select e.company_id, e.emp_id, e.hr_reason_id, x.cause_id, x.description, e.sync_stamp
from employee_hr_reasons e
join hrw_diff_employees d on d.company_id = e.company_id and d.emp_id = e.emp_id
join hrw_diff_reason_overtime_causes x on x.company_id = e.company_id and x.plantb_id = e.plantb_id and x.presgrp_id = e.presgrp_id and x.hr_reason_id = e.hr_reason_id
where e.sync_stamp >= 0;

-- job orders
delete from employee_hr_reasons_joborders where exists (select 1 from hrw_diff_employees d where d.company_id = employee_hr_reasons_joborders.company_id and d.emp_id = employee_hr_reasons_joborders.emp_id);
insert or replace into employee_hr_reasons_joborders (company_id, emp_id, hr_reason_id, job_order_id, description, sync_stamp)
select e.company_id, e.emp_id, e.hr_reason_id, x.job_order_id, x.description, e.sync_stamp
from employee_hr_reasons e
join hrw_diff_employees d on d.company_id = e.company_id and d.emp_id = e.emp_id
join hrw_diff_reason_joborders x on x.company_id = e.company_id and x.plantb_id = e.plantb_id and x.presgrp_id = e.presgrp_id and x.hr_reason_id = e.hr_reason_id
where e.sync_stamp >= 0;

-- users a request may be sent to
delete from employee_hr_reasons_approvers where exists (select 1 from hrw_diff_employees d where d.company_id = employee_hr_reasons_approvers.company_id and d.emp_id = employee_hr_reasons_approvers.emp_id);
insert or replace into employee_hr_reasons_approvers (company_id, emp_id, hr_reason_id, user_id, sync_stamp)
select e.company_id, e.emp_id, e.hr_reason_id, x.user_id, e.sync_stamp
from employee_hr_reasons e
join hrw_diff_employees d on d.company_id = e.company_id and d.emp_id = e.emp_id
join hrw_diff_reason_approvers x on x.company_id = e.company_id and x.plantb_id = e.plantb_id and x.presgrp_id = e.presgrp_id and x.hr_reason_id = e.hr_reason_id
where e.sync_stamp >= 0;

-- choices of the additional-information sections
delete from employee_hr_reasons_info_details where exists (select 1 from hrw_diff_employees d where d.company_id = employee_hr_reasons_info_details.company_id and d.emp_id = employee_hr_reasons_info_details.emp_id);
insert or replace into employee_hr_reasons_info_details (company_id, emp_id, hr_reason_id, section_id, detail_id, description, sync_stamp)
select e.company_id, e.emp_id, e.hr_reason_id, x.section_id, x.detail_id, x.description, e.sync_stamp
from employee_hr_reasons e
join hrw_diff_employees d on d.company_id = e.company_id and d.emp_id = e.emp_id
join hrw_diff_reason_additional_infos x on x.company_id = e.company_id and x.plantb_id = e.plantb_id and x.presgrp_id = e.presgrp_id and x.hr_reason_id = e.hr_reason_id
where e.sync_stamp >= 0;

-- attachments rules for the user and the approver
delete from employee_hr_reasons_attachments_handling where exists (select 1 from hrw_diff_employees d where d.company_id = employee_hr_reasons_attachments_handling.company_id and d.emp_id = employee_hr_reasons_attachments_handling.emp_id);
insert or replace into employee_hr_reasons_attachments_handling (company_id, emp_id, hr_reason_id, is_approver, is_visible, mandatory_behaviour, activate_behaviour, cancel_behaviour, sync_stamp)
select e.company_id, e.emp_id, e.hr_reason_id, x.is_approver, x.is_visible, x.mandatory_behaviour, x.activate_behaviour, x.cancel_behaviour, e.sync_stamp
from employee_hr_reasons e
join hrw_diff_employees d on d.company_id = e.company_id and d.emp_id = e.emp_id
join hrw_diff_reason_attachments_handlings x on x.company_id = e.company_id and x.attachments_handling_id = e.attachments_handling_id
where e.sync_stamp >= 0;

-- how the new shift of a change-of-shift reason is chosen in its hour group
update employee_hr_reasons_users set change_shift_behaviour = (
select x.change_shift_behaviour from hrw_diff_reason_hour_group_change_shifts x
join employee_hr_reasons e on x.company_id = e.company_id and x.plantb_id = e.plantb_id and x.presgrp_id = e.presgrp_id and x.hr_reason_id = e.hr_reason_id
where e.company_id = employee_hr_reasons_users.company_id and e.emp_id = employee_hr_reasons_users.emp_id and e.hr_reason_id = employee_hr_reasons_users.hr_reason_id)
where exists (select 1 from hrw_diff_employees d where d.company_id = employee_hr_reasons_users.company_id and d.emp_id = employee_hr_reasons_users.emp_id)
and exists (
select x.change_shift_behaviour from hrw_diff_reason_hour_group_change_shifts x
join employee_hr_reasons e on x.company_id = e.company_id and x.plantb_id = e.plantb_id and x.presgrp_id = e.presgrp_id and x.hr_reason_id = e.hr_reason_id
where e.company_id = employee_hr_reasons_users.company_id and e.emp_id = employee_hr_reasons_users.emp_id and e.hr_reason_id = employee_hr_reasons_users.hr_reason_id);
