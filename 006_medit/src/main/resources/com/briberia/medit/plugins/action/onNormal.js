templateName="/com/briberia/medit/plugins/action/onNormal.js";
//START_BLOCK
insertBlock="On Normal/OK";
//END_BLOCK
