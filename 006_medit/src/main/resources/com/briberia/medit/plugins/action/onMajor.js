templateName="/com/briberia/medit/plugins/action/onMajor.js";
//START_BLOCK
insertBlock="On Major";
//END_BLOCK
