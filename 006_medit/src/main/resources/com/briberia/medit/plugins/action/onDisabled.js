templateName="/com/briberia/medit/plugins/action/onDisabled.js";
//START_BLOCK
insertBlock="On Disabled";
//END_BLOCK
