/*
 * Hive SerDe for web service logs that extends the base SerDe's default schema with the same
 * string and double columns as the event-log SerDe, followed by int counter columns. The
 * constructor appends these entries to the base's default DDL list, and initialize merges them
 * with the table's columns and creates each Field through EmrFieldParseFactory.
 */
package com.amazon.hive.serde;

import com.amazon.hive.fieldparser.EmrFieldParseFactory;

import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.hive.serde2.SerDeException;

/**
 * Hive SerDe for EMR WS service logs
 */
public class EmrWSServiceLogSerDe extends SimpleSerDeBase {
    /**
     * Entries are "name type" separated by exactly one space; a different shape makes
     * initialization throw a SerDeException. The int counters follow the timing and latency
     * doubles, so they get the higher field ids.
     */
    private final String[] additionalColumns = {
        "endtime string",
        "starttime string",
        "operation string",
        "marketplace string",
        "accountid string",
        "accesskey string",
        "requestid string",
        "httpstatuscode string",
        "remoteIpAddress string",
        "pid string",
        "remotesocket string",
        "size string",
        "program string",
        "time double",
        "timing_throttletime double",
        "timing_authclientauthenticateroot double",
        "timing_activitytime double",
        "timing_validationtime double",
        "timing_arsauthenticatelatency double",
        "timing_avsverifyaccesstoproductlatency double",
        "timing_transmutertime double",
        "timing_authclientsubscriptioncheck double",
        "timing_authclientauthenticate double",
        "timing_totaltime double",
        "service_databasecountsteps_latency_value double",
        "service_databaseresolveapplicationpath_latency_value double",
        "service_databaseaddsteps_latency_value double",
        "service_databasegetjobflows_latency_value double",
        "service_databasecountinprogressworkflows_latency_value double",
        "service_databasesaveandrunjobflow_latency_value double",
        "service_databaseterminatejobflowsbyid_latency_value double",
        "counters_outstandingrequests int",
        "counters_throttle int",
        "counters_arsauthenticateavailability int",
        "counters_payloadbytesread int",
        "counters_awssignatureversion2 int",
        "counters_clienterror int",
        "counters_error int",
        "counters_servererror int",
        "counters_unknownerror int",
        "counters_authclientauthenticatesuccess int",
        "counters_failure int",
        "counters_authclientsubscriptioncachehit int",
        "counters_loadbalancertrackable int",
        "counters_numberofsteps int",
        "counters_authclientsubscriptionvalid int",
        "counters_fault int",
        "counters_numberofbootstrapactions int",
        "counters_protocolawsquery int"
    };

    public EmrWSServiceLogSerDe() throws SerDeException {
        final List<String> defaultDDL = getDefaultColumnsDDL();
        // Mutates the base's live default DDL list, so these columns exist before initialize reads
        // that list.
        defaultDDL.addAll(Arrays.asList(additionalColumns));
    }

    @Override
    public void initialize(final Configuration job, final Properties tbl)
            throws SerDeException {
        // Uses EmrFieldParseFactory for all columns, including the ones merged in from the table
        // properties.
        initializeTableProperties(job, tbl, new EmrFieldParseFactory());
    }
}
