/*
 * Mutable holder for a report's summary, description, labels and severity. Constructors fill
 * omitted fields with an empty summary or description, a label list holding one empty string, and
 * the default severity from the settings. Getters and setters store and return the given
 * references, so callers share the label list with this object.
 */
package com.jalvibex.library.send;

import com.jalvibex.library.JalvibexEnvironment;
import com.jalvibex.library.data.IssueSeverity;

import java.util.ArrayList;
import java.util.Arrays;

public class ReportFields {
	
	private String mSummary;
	private String mDescription;
	private ArrayList<String> mLabels;
	private IssueSeverity mSeverity;
	
	public ReportFields() {
		mSummary = "";
		mDescription = "";
		// The default is a one-element list holding "", not an empty list. Wrapping the result of
		// Arrays.asList in an ArrayList makes it resizable.
		mLabels = new ArrayList<>(Arrays.asList(""));
		// Every constructor except the four-argument one reads the default severity from the
		// settings. JalvibexEnvironment must be set up first.
		mSeverity = JalvibexEnvironment.getInstance().getSettings().getDefaultSeverity();
	}
	
	public String getDescription() {
		return mDescription;
	}
	public ArrayList<String> getLabels() {
		// Returns the stored list itself, so changes made by the caller change this object's
		// labels.
		return mLabels;
	}
	public IssueSeverity getSeverity() {
		return mSeverity;
	}
	public String getSummary() {
		return mSummary;
	}
	public void setDescription(String description) {
		mDescription = description;
	}
	/**
	 * Stores the caller's list without copying it; null is accepted.
	 */
	public void setLabels(ArrayList<String> labels) {
		mLabels = labels;
	}
	public void setSeverity(IssueSeverity severity) {
		mSeverity = severity;
	}
	public void setSummary(String summary) {
		mSummary = summary;
	}
	public ReportFields(String summary) {
		mSummary = summary;
		mDescription = "";
		mLabels = new ArrayList<>(Arrays.asList(""));
		mSeverity = JalvibexEnvironment.getInstance().getSettings().getDefaultSeverity();
	}
	
	public ReportFields(String summary, String description) {
		mSummary = summary;
		mDescription = description;
		mLabels = new ArrayList<>(Arrays.asList(""));
		mSeverity = JalvibexEnvironment.getInstance().getSettings().getDefaultSeverity();
	}
	/**
	 * The labels are stored as given, without adding the default empty label.
	 */
	public ReportFields(String summary, String description, ArrayList<String> labels) {
		mSummary = summary;
		mDescription = description;
		mLabels = labels;
		mSeverity = JalvibexEnvironment.getInstance().getSettings().getDefaultSeverity();
	}

	public ReportFields(String summary, String description, ArrayList<String> labels, IssueSeverity severity) {
		mSummary = summary;
		mDescription = description;
		mLabels = labels;
		// The severity is used as passed, with no fallback to the default when it is null.
		mSeverity = severity;
	}
}
