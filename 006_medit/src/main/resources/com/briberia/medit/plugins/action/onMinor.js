templateName="/com/briberia/medit/plugins/action/onMinor.js";
//START_BLOCK
insertBlock="On Minor/Warning";
//END_BLOCK
