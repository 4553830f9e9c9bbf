class GraphClosure {
}
