package com.lornerel.rest;

// Trigger class to force databinding processing.
public class DataBindingTriggerClass {
}
