templateName="/com/briberia/medit/plugins/action/onError.js";
//START_BLOCK
insertBlock="On Critical/Error";
//END_BLOCK
