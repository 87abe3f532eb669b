templateName="/com/briberia/medit/plugins/action/onChange.js";
//START_BLOCK
insertBlock="On Change";
//END_BLOCK
