templateName="/com/briberia/medit/plugins/action/onStatusChangeScript.js";
//START_BLOCK
insertBlock="On Status Change";
//END_BLOCK
