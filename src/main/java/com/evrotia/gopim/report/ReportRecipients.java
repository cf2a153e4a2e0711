/*
 * Fixed list holding the one address that SendReportClickListener mails crash reports to.
 */
package com.evrotia.gopim.report;

public class ReportRecipients {
	public static final String[] RECIPIENTS = { "bugs@reports.example" };
}
