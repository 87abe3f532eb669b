templateName="template"
function onClick() {
//START_BLOCK
insertBlock="main"
//END_BLOCK
}
